/*
 * Holds per-device connection state: the channel, tick counters that the two timer tasks
 * increment, the static tick limits they compare against, device identity fields and a message-id
 * counter.
 */
package com.selsabex.server;

import io.netty.channel.ChannelHandlerContext;

public class Controller {

    public ChannelHandlerContext ctx;
    /**
     * Timer ticks counted by MyTimerTask; compared against MAX_TIMEOUT_COUNT and
     * MAX_TIMEOUT_REMOVE.
     */
    public volatile int timeout = 0;
    public static  int MAX_TIMEOUT_COUNT = 3;
    public static  int MAX_TIMEOUT_REMOVE = 4;



    public volatile int timeUpdateQrcode=0;
    public static  int MAX_TIMEOUT_QCODE = 6;



    public String qrTime;
    //当前对象唯一编号
    public int id;
    //当前链接使用的次数
    public int count = 0;


    public String device_id;

    public String device_os;

    public Integer cmpId;

    public volatile int updateQr = 1;

    //消息标识
    private int pid;

    public Controller() {
    }

    public Controller(ChannelHandlerContext ctx) {
        this.ctx = ctx;
    }

    /**
     * 获取唯一的消息标识
     */
    public synchronized int GetPid() {
        // Post-increment under the object lock, so ids start at 0 and no two callers get the same
        // value.
        return pid++;
    }
}
