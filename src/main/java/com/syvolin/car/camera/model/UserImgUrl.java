package com.syvolin.car.camera.model;

/**
 * Where to upload a new user picture: url is the upload address and urlId the name to save in
 * the user's profile afterwards.
 */
public class UserImgUrl {
    public String url;
    public String urlId;
}
