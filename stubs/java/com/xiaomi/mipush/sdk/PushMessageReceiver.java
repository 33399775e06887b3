// Stand-in for the Xiaomi push SDK (MiPush): only the members this app calls.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base receiver for push results. The push service delivers a message as a broadcast with the
 * action RECEIVE_MESSAGE; its MESSAGE_TYPE extra picks the callback (pass-through, clicked or
 * arrived) and its other extras are the message (see MiPushMessage). The callbacks do nothing
 * unless overridden.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String PASS_THROUGH = "pass_through";
    public static final String CLICKED = "clicked";
    public static final String ARRIVED = "arrived";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!RECEIVE_MESSAGE.equals(intent.getAction()) || intent.getExtras() == null) {
            return;
        }
        MiPushMessage message = MiPushMessage.from(intent.getExtras());
        String type = intent.getStringExtra(MESSAGE_TYPE);
        if (PASS_THROUGH.equals(type)) {
            onReceivePassThroughMessage(context, message);
        } else if (CLICKED.equals(type)) {
            onNotificationMessageClicked(context, message);
        } else if (ARRIVED.equals(type)) {
            onNotificationMessageArrived(context, message);
        }
    }

    @Deprecated
    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
