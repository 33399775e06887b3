/*
 * Describes a device type by number, name, description, image link and device number.
 */
package com.syvolin.car.camera.model;

public class DeviceTypeModel{
    public int type;
    public String name;
    public String desp;
    public String imageUrl;
    public String deviceNum;

    @Override
    public String toString() {
        // Builds JSON-shaped text by concatenation; string values are not escaped, and a null
        // field appears as the quoted text null.
        String str = "{\"type\":" + type +
                ",\"name\":\"" + name + "\"" +
                ",\"desp\":\"" + desp + "\"" +
                ",\"imageUrl\":\"" + imageUrl + "\"" +
                ",\"deviceNum\":\"" + deviceNum + "\"" +
                "}";
        return str;
    }
}
