/*
 * Event carrying a login token and its type string, both stored unchanged.
 */
package com.syvolin.car.camera.event;

public class LoginGetTokenEvent {
    public String mToken;
    public String mType;

    public LoginGetTokenEvent(String token, String type) {
        this.mToken = token;
        this.mType = type;
    }
}
