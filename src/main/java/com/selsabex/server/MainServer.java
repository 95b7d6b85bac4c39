/*
 * Static entry point that starts the TCP server and the two 10-second timer tasks, and exposes
 * calls to open a door, check whether a device is registered and change the static tick limits the
 * timers read.
 */
package com.selsabex.server;

import com.selsabex.message.handler.UpdateQCodeAndOpenDoorHandler;
import com.selsabex.util.Constants;

public class MainServer {
    public static void main(String [] args){
        doStart();
    }

    /**
     * 设置服务器端口号
     */
    public static void setServerPort(int port) {
        Constants.SERVER_TCP_PORT = port;
    }

    public static void  doStart(){
        SelsaBexServer server = new SelsaBexServer();
        server.doStart();

        // Both timer start methods return early if their task already exists, so a second call
        // adds no timers.
        MyTimerTask.start();

        //启动定时器
        MyTimerTaskQr.start();
    }

    /**
     * 上传远程开门命令
     *
     * @param device_mac 硬件编号
     */
    public static int openDoor(String device_mac, String qrCode, Integer io_action) {
        return UpdateQCodeAndOpenDoorHandler.openDoor(device_mac, qrCode, io_action);
    }

    /**
     * 查看设备是否在线
     *
     * @param device_mac 硬件编号
     * @return 返回设备在线状态
     */
    public static int isOnLine(String device_mac) {
        // Online means only that ControllerMap holds an entry for this key: 1 when present, 0 when
        // absent.
        int ret = 1;
        Controller controller = ControllerMap.getInstance().get(device_mac);
        if (null == controller) {
            ret = 0;
        }
        return ret;
    }


    /**
     * 初始化服务器发送心跳包的超时次数，单位是定时器周期（10秒）
     */
    public static void setHeartbeatTime(int time) {
        // The timers read these limits on every tick, so a change applies from the next tick; e.g.
        // 3 means the keepalive starts on the third tick, about 30 s of counting.
        Controller.MAX_TIMEOUT_COUNT = time;
    }

    /**
     * 初始化移除设备的超时次数，单位是定时器周期（10秒）
     */
    public static void setRemoveDeviceTime(int time) {
        Controller.MAX_TIMEOUT_REMOVE = time;
    }

    /**
     * 初始化更新二维码的超时次数，单位是定时器周期（10秒）
     */
    public static void setUpdateQrCodeTime(int time) {
        Controller.MAX_TIMEOUT_QCODE = time;

    }
}
