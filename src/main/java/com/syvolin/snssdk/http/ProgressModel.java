/*
 * Serializable snapshot of transfer progress: bytes so far, total bytes and whether it is done.
 */
package com.syvolin.snssdk.http;

import java.io.Serializable;

public class ProgressModel implements Serializable {
    public long curSize;
    public long allSize;
    public boolean done;

    public ProgressModel(long curSize, long allSize, boolean done) {
        this.curSize = curSize;
        this.allSize = allSize;
        this.done = done;
    }
}
