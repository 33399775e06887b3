/*
 * Carries an int type code whose named values are LOGIN, LOGOUT and UPDATE.
 */
package com.syvolin.snssdk.event;

public class UpdateUserInfo {
    public static final int LOGIN = 0;
    public static final int LOGOUT = 1;
    public static final int UPDATE = 2;

    public int type = -1;

    public UpdateUserInfo(int type) {
        this.type = type;
    }
}
