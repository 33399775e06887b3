/*
 * Carries a single followed flag, given through its only constructor.
 */
package com.syvolin.snssdk.event;

public class UpdateFollowCount {
    public boolean followed;

    public UpdateFollowCount(boolean followed) {
        this.followed = followed;
    }
}
