/*
 * Wraps one Argument reference in a public field and has no constructor of its own.
 */
package com.syvolin.snssdk.event;

import com.syvolin.snssdk.model.Argument;

public class UploadTaskEvent {
    public Argument argument;
}
