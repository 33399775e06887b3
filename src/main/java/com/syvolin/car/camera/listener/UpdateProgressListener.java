package com.syvolin.car.camera.listener;

/**
 * interface: update progress when downloading
 */
public interface UpdateProgressListener {
    /**
     * Takes any number of long values; their meaning is fixed by the caller.
     */
    void updateProgress(long... param);
}
