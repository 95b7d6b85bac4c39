package com.selsabex.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GSONUtil {
    private final GsonBuilder builder;
    private final Gson mGson;
    /**
     * Created once when the class loads, so every caller shares one Gson configuration.
     */
    private static GSONUtil mGsonUtil = new GSONUtil();

    private GSONUtil() {
        /**
         * 自定义Builder
         */
        builder = new GsonBuilder();
        /**
         * 只序列化加了@Expose注解的字段信息
         */
        builder.excludeFieldsWithoutExposeAnnotation();
        mGson = builder.disableHtmlEscaping().create();
    }

    public static GSONUtil getInstance() {
        return mGsonUtil;
    }

    /**
     * 对象转Json字符串
     *
     * @param obj 待解析的对象
     * @return Json字符串
     */
    public String toJson(Object obj) {
        return mGson.toJson(obj);
    }

    /**
     * Json字符串转目标类的对象
     *
     * @param json
     * @param classOfT 目标类对应的Class对象
     * @param <T>      目标类
     * @return 目标类的对象
     */
    public <T> T fromJson(String json, Class<T> classOfT) {
        return mGson.fromJson(json, classOfT);
    }
}
