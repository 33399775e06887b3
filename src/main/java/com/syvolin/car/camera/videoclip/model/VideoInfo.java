package com.syvolin.car.camera.videoclip.model;

/**
 * Size and duration of a video, or of the view rect it is shown in. ratio is width/height for an
 * original size and the scale factor for a resized one; rectInfo is the rect a resized video is
 * fitted to.
 */
public class VideoInfo {
    private float width;
    private float height;
    private float duration;
    private float ratio;
    private VideoInfo rectInfo;

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public VideoInfo getRectInfo() {
        return rectInfo;
    }

    public void setRectInfo(VideoInfo rectInfo) {
        this.rectInfo = rectInfo;
    }

    @Override
    public String toString() {
        return "VideoInfo{width=" + width + ", height=" + height + ", duration=" + duration
                + ", ratio=" + ratio + "}";
    }
}
