/*
 * Second 10-second timer that counts ticks per registered device in timeUpdateQrcode and, once
 * MAX_TIMEOUT_QCODE is reached, calls UpdateQCodeAndOpenDoorHandler.openDoor for that device with
 * no QR code and action 0.
 */
package com.selsabex.server;

import com.selsabex.message.handler.UpdateQCodeAndOpenDoorHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class MyTimerTaskQr extends TimerTask{
    private final Logger logger = Logger.getLogger(MyTimerTask.class);

    private static MyTimerTaskQr task;

    private static Timer timer;

    private MyTimerTaskQr() {

    }

    public static void start() {
        if (task != null) {
            return;
        }

        task = new MyTimerTaskQr();
        //延迟10000ms，10000ms循环一次
        timer = new Timer();
        // Runs on its own Timer thread, independent of MyTimerTask.
        timer.schedule(task, 10000, 10000);
    }

    @Override
    public void run()
    {
        ConcurrentHashMap<String, Controller> map = ControllerMap.getInstance()
                .getMap();
        // 遍历ConcurrentHashMap
        Iterator<Map.Entry<String, Controller>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Controller> entry = iter.next();

            Controller client = entry.getValue();

            // With the default limit 6, the first call happens on the sixth tick, about 60 s after
            // start, and repeats on every tick while the counter stays at or above the limit.
            int countQcode = ++client.timeUpdateQrcode;


            if (countQcode >= Controller.MAX_TIMEOUT_QCODE) {
                logger.warn("更新二维码：" + client.device_id + ",在线设备数： size:" + map.size());
                UpdateQCodeAndOpenDoorHandler.openDoor(client.device_id,null,0);
            }
        }
    }

    public static void stop() {
        if (task != null) {
            task.cancel();
            timer.cancel();
            task = null;
        }
    }
}
