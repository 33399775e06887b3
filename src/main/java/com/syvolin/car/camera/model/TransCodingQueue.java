/*
 * Holds one process-wide queue of FileInfo items, capped at 100, through a lazily created
 * singleton. Producers add at the tail, and consumers poll or peek at the head, both of which
 * return null when the queue is empty.
 */
package com.syvolin.car.camera.model;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

//单例模式
public class TransCodingQueue {
    private static volatile TransCodingQueue transCodingQueue;
    private LinkedBlockingQueue<FileInfo> transCodingMsgList ;
    private static Object lock = new Object();


    /**
     * Uses double-checked locking on a volatile field, so only one instance is built even if
     * threads race on the first call.
     */
    public static TransCodingQueue getTransCodingQueueInstance() {
        if (transCodingQueue == null)
        {
            synchronized (lock)
            {
                if (transCodingQueue == null)
                {
                    transCodingQueue = new TransCodingQueue();
                }
            }
        }
        return transCodingQueue;
    }

    private TransCodingQueue() {
        this.transCodingMsgList = new LinkedBlockingQueue<>(100);
    }

    public synchronized FileInfo poll()
    {
        return transCodingMsgList.poll();
    }

    /**
     * add throws when the queue already holds 100 items or the item is null. The exception is
     * caught and printed, so that item is dropped without any signal to the caller.
     */
    public synchronized void putTail(FileInfo fileInfo)
    {
        try {
            transCodingMsgList.add(fileInfo);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public synchronized Boolean isEmptyQueue()
    {
        return transCodingMsgList.isEmpty();
    }

    public synchronized FileInfo peek()
    {
        return transCodingMsgList.peek();
    }

    /**
     * Returns a fixed-size list copied from the queue, so changes to the list don't reach the
     * queue.
     */
    public List<FileInfo> getTransCodingQueueList() {
        FileInfo[] array = new FileInfo[transCodingMsgList.size()];
        transCodingMsgList.toArray(array);
        List<FileInfo> list = Arrays.asList(array);
        return list;
    }

    public int queueLength() {
        return transCodingMsgList.size();
    }

    public void queueClear()
    {
        transCodingMsgList.clear();
    }
}
