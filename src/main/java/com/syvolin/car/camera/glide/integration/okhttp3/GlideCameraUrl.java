package com.syvolin.car.camera.glide.integration.okhttp3;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * URL of a file on the camera. Glide loads it through {@link CameraFactory}, which reaches the
 * camera over its Wi-Fi network.
 */
public class GlideCameraUrl extends GlideUrl {

    public GlideCameraUrl(String url) {
        super(url);
    }
}
