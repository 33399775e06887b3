/*
 * Holds margins as ints and a size as floats, with no logic beyond toString. Only targetRectInfo
 * is a public field, set directly.
 */
package com.syvolin.car.camera.videoclip.model;

/**
 * Margins and size of the player view inside its preview rect; targetRectInfo is that rect.
 */
public class ViewLocationInfo {
    private int left;
    private int top;
    private int right;
    private int bottom;
    private float width;
    private float height;
    /**
     * This field has no accessor and is assigned directly. It may stay null, in which case
     * toString prints "null".
     */
    public VideoInfo targetRectInfo;

    public ViewLocationInfo() {
    }

    /**
     * Only the four margins are set here; width and height stay 0 until their setters run.
     */
    public ViewLocationInfo(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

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

    @Override
    public String toString() {
        // targetRectInfo is printed through its own toString, so the output nests the VideoInfo
        // fields.
        return "ViewLocationInfo{left=" + left + ", top=" + top + ", right=" + right
                + ", bottom=" + bottom + ", width=" + width + ", height=" + height
                + ", targetRectInfo=" + targetRectInfo + "}";
    }
}
