package com.syvolin.carcamerabase.http;

/**
 * Transfer progress: bytes read so far, total length (-1 when unknown) and whether it is done.
 */
public interface HttpProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
