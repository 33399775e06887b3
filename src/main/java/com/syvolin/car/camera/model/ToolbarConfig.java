/*
 * Holds the display options for a toolbar: title, back arrow, background resource, elevation, and
 * the right-side and notify flags.
 */
package com.syvolin.car.camera.model;

public class ToolbarConfig {
    public String title;
    public boolean showArrow;
    public int bgRes;
    public int elevation;
    public boolean showRight;
    public boolean showNotify;

    public ToolbarConfig(String title, boolean showArrow, int bgRes, int elevation, boolean showRight) {
        this.title = title;
        this.showArrow = showArrow;
        this.bgRes = bgRes;
        this.elevation = elevation;
        // This five-argument form sets showNotify equal to showRight. Use the six-argument
        // constructor to set the two separately.
        this.showNotify = this.showRight = showRight;
    }

    public ToolbarConfig(String title, boolean showArrow, int bgRes, int elevation, boolean showRight, boolean showNotify) {
        this.title = title;
        this.showArrow = showArrow;
        this.bgRes = bgRes;
        this.elevation = elevation;
        this.showRight = showRight;
        this.showNotify = showNotify;
    }
}
