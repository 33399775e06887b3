/*
 * Pairs a community id with a like flag; the constructor's id argument fills communityId.
 */
package com.syvolin.snssdk.event;

public class UpdatePraiseStatus {
    public String communityId;
    public boolean doLike;

    public UpdatePraiseStatus(String id, boolean doLike) {
        this.communityId = id;
        this.doLike = doLike;
    }
}
