/*
 * Process-wide bounded queue of heartbeat byte messages, created lazily on first access and shared
 * by all callers. Producers append with putTail and consumers drain with poll, which never blocks.
 */
package com.syvolin.car.camera.model;

import java.util.concurrent.LinkedBlockingQueue;

public class AppHeartbeatQueue {
    
    private LinkedBlockingQueue<byte[]> heartbeatMsgList;
    /**
     * volatile so the double-checked creation below publishes a fully built instance to other
     * threads.
     */
    private static volatile AppHeartbeatQueue heartbeatQueue;
    private static Object lock = new Object();

    public static AppHeartbeatQueue getHearbeatQueueInstance() {
        if (heartbeatQueue == null) {
            synchronized (lock) {
                if (heartbeatQueue == null) {
                    heartbeatQueue = new AppHeartbeatQueue();
                }
            }
        }
        return heartbeatQueue;
    }

    private AppHeartbeatQueue() {
        // Capacity 100; once full, further putTail calls drop their message.
        heartbeatMsgList = new LinkedBlockingQueue<>(100);
    }

    public byte[] poll() {
        // Returns null at once when the queue is empty instead of waiting.
        byte[] data = heartbeatMsgList.poll();
        return data;
    }

    public synchronized void putTail(byte[] hearbeatMsg) {
        try {
            // add throws IllegalStateException on a full queue; the catch prints it and the
            // message is lost.
            heartbeatMsgList.add(hearbeatMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public synchronized void clear() {
        try {
            heartbeatMsgList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public Boolean isEmptyQueue() {
        return heartbeatMsgList.isEmpty();
    }
}
