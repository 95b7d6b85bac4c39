/*
 * Runs every 10 s on a java.util.Timer thread, counting ticks for each registered device and
 * acting when a device's count reaches the limits in Controller: a keepalive through
 * KeepOnlineHandler at one limit, and closing and unregistering the device at the other.
 */
package com.selsabex.server;

import com.selsabex.message.handler.KeepOnlineHandler;

import io.netty.channel.ChannelHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

@ChannelHandler.Sharable
public class MyTimerTask  extends TimerTask {

    private final Logger logger = Logger.getLogger(MyTimerTask.class);

    private static MyTimerTask task;

    private static Timer timer;

    private MyTimerTask() {

    }

    public static void start() {
        if (task != null) {
            return;
        }

        task = new MyTimerTask();
        //延迟10000ms，10000ms循环一次
        timer = new Timer();
        // The first run comes 10 s after start, then every 10 s.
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

            // With the default limits 3 and 4, tick 3 sends a keepalive and tick 4 closes the
            // channel and removes the entry.
            int count = ++client.timeout;


            if (count >= Controller.MAX_TIMEOUT_REMOVE) {
                if (client.ctx != null) {
                    logger.warn("remove：" + client.device_id);
                    client.ctx.close();
                }

                // The two-argument remove deletes the entry only if the key still maps to this
                // same Controller, so a device re-added under the key meanwhile is kept;
                // ConcurrentHashMap iterators tolerate removal during iteration.
                map.remove(entry.getKey(), client);
            }
            // This check still runs after a removal, so on a removal tick the keepalive is also
            // sent for that device.
            if (count >= Controller.MAX_TIMEOUT_COUNT) {
                logger.warn("发心跳：" + client.device_id + ",在线设备数： size:" + map.size());
                KeepOnlineHandler.RefreshKeepAlive(client.device_id);
            }
        }
    }

    public static void stop() {
        if (task != null) {
            task.cancel();
            timer.cancel();
            // Clearing the task lets a later start create a new task and timer.
            task = null;
        }
    }
}
