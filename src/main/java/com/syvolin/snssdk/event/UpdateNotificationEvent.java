/*
 * Empty marker type with no fields, methods or state of its own.
 */
package com.syvolin.snssdk.event;

public class UpdateNotificationEvent {
}
