/*
 * Event carrying a ToolbarConfig to apply, stored in the public config field.
 */
package com.syvolin.car.camera.event;

import com.syvolin.car.camera.model.ToolbarConfig;

public class SetToobarEvent {
    public ToolbarConfig config;
    public SetToobarEvent(ToolbarConfig config) {
        this.config = config;
    }
}
