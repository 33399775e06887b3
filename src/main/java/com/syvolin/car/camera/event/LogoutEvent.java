/*
 * Fieldless event; receivers react to its type alone, with no payload.
 */
package com.syvolin.car.camera.event;

public class LogoutEvent {
}
