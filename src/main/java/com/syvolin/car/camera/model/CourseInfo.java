package com.syvolin.car.camera.model;

/**
 * One page of the install course: its picture and the picture of its button.
 */
public class CourseInfo {
    private int imageSrc;
    private int buttonSrc;

    public int getImageSrc() {
        return imageSrc;
    }

    public void setImageSrc(int imageSrc) {
        this.imageSrc = imageSrc;
    }

    public int getButtonSrc() {
        return buttonSrc;
    }

    public void setButtonSrc(int buttonSrc) {
        this.buttonSrc = buttonSrc;
    }
}
