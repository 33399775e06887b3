// Stand-in for the Xiaomi MiTalk (Miliao) share SDK: only the members this app calls.
package com.xiaomi.channel.sdk;

public class MLShareReq {

    private final MLShareMessage message;
    private final int shareTarget;
    private int shareSubType;

    public MLShareReq(MLShareMessage message, int shareTarget) {
        this.message = message;
        this.shareTarget = shareTarget;
    }

    public void setShareSubType(int shareSubType) {
        this.shareSubType = shareSubType;
    }
}
