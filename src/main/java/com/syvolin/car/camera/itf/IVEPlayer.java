/*
 * Playback control: pause, seek in seconds, and limit the playable time range.
 */
package com.syvolin.car.camera.itf;

public interface IVEPlayer {
    void pausePlay();

    void setNeedSeekStart(boolean flag);
    void seekTo(int seconds);
    void setPlayTimeRange(int min, int max);
    void setSeekStatus(boolean seekStatus);

}
