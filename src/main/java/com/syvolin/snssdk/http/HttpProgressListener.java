package com.syvolin.snssdk.http;

/**
 * Transfer progress callback: bytes read so far, total length, completion flag.
 */
public interface HttpProgressListener {
    /**
     *
     * @param byteRead byteRead长度
     * @param countLength 总长度
     * @param done 完成
     */
    public void update(long byteRead, long countLength, boolean done);
}
