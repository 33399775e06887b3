/*
 * Stand-in for the push service, which can't be had here: it hands the app's push receiver a
 * message as the service's broadcast, and plays the user's tap on the newest notification in the
 * phone's notification shade (the system then sends the notification's intent).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

public final class PushService {
    private PushService() {
    }

    /** Delivers a pass-through message whose content is the given text. */
    public static void passThrough(Context context, String content) {
        Intent intent = new Intent(PushMessageReceiver.RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.MESSAGE_TYPE, PushMessageReceiver.PASS_THROUGH);
        intent.putExtra("content", content);
        context.sendBroadcast(intent);
    }

    /** Taps the newest notification: false when the shade is empty. */
    public static boolean tapNewestNotification(Context context) throws PendingIntent.CanceledException {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification newest = null;
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (newest == null || notification.when >= newest.when) {
                newest = notification;
            }
        }
        if (newest == null || newest.contentIntent == null) {
            return false;
        }
        newest.contentIntent.send();
        if ((newest.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancelAll();
        }
        return true;
    }
}
