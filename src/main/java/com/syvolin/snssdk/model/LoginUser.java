/*
 * Holds the name, id, token and token secret of a signed-in user.
 */
package com.syvolin.snssdk.model;

public class LoginUser {
    public String name;
    public String token;
    public String tokenSecret = "";
    public String userId;
}
