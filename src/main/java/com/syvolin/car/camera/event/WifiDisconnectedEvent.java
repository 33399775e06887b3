/*
 * Fieldless event; receivers react to the Wi-Fi disconnect by its type alone.
 */
package com.syvolin.car.camera.event;

public class WifiDisconnectedEvent {
}
