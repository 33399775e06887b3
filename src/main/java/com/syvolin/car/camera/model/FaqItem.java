package com.syvolin.car.camera.model;

/**
 * A FAQ category: icon, title, position and the type name used in the FAQ page URL.
 */
public class FaqItem {
    private int imageRes;
    private int textRes;
    private int id;
    private String typeName;

    public FaqItem(int imageRes, int textRes, int id, String typeName) {
        this.imageRes = imageRes;
        this.textRes = textRes;
        this.id = id;
        this.typeName = typeName;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getTextRes() {
        return textRes;
    }

    public int getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }
}
