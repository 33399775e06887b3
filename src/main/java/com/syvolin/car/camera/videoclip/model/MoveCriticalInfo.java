/*
 * Holds movement limits and rect size as plain fields with no logic. The private fields are read
 * and written only through their getters and setters. Nothing here checks the values against each
 * other or against videoInfo.
 */
package com.syvolin.car.camera.videoclip.model;

/**
 * How far the resized video may be moved inside its view rect, with the rect size and the video
 * it was computed for.
 */
public class MoveCriticalInfo {
    /**
     * The four max values are stored exactly as the caller gives them; no sign or range is
     * enforced here.
     */
    private int maxLeft;
    private int maxRight;
    private int maxTop;
    private int maxBottom;
    private int rectWidth;
    private int rectHeight;
    /**
     * This reference is kept, not copied, so later changes to that VideoInfo show through here.
     */
    private VideoInfo videoInfo;

    public int getMaxLeft() {
        return maxLeft;
    }

    public void setMaxLeft(int maxLeft) {
        this.maxLeft = maxLeft;
    }

    public int getMaxRight() {
        return maxRight;
    }

    public void setMaxRight(int maxRight) {
        this.maxRight = maxRight;
    }

    public int getMaxTop() {
        return maxTop;
    }

    public void setMaxTop(int maxTop) {
        this.maxTop = maxTop;
    }

    public int getMaxBottom() {
        return maxBottom;
    }

    public void setMaxBottom(int maxBottom) {
        this.maxBottom = maxBottom;
    }

    public int getRectWidth() {
        return rectWidth;
    }

    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
    }

    public int getRectHeight() {
        return rectHeight;
    }

    public void setRectHeight(int rectHeight) {
        this.rectHeight = rectHeight;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
