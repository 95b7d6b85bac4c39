/*
 * Base for message classes, which convert to and from JSON through the one shared GSONUtil
 * instance.
 */
package com.selsabex.message;

import com.selsabex.util.GSONUtil;

public class Command {
	public static <T> T fromJson(String json, Class<T> classOfT) {
		return GSONUtil.getInstance().fromJson(json, classOfT);
	}

	public String toJson() {
		return GSONUtil.getInstance().toJson(this);
	}
}
