/*
 * Receives callbacks from the push SDK's PushMessageReceiver, logs them, and keeps the latest
 * content, topic, alias, user account, registration id and accepted time window in instance
 * fields. Only pass-through messages become a local notification. parseNotification takes the
 * message type either from a Base64 "data" extra or from the JSON content, builds a two-activity
 * stack (home or login, then a screen chosen by type), posts the notification, sets the
 * "has_new_msg" preference and posts HasNewMsgEvent. Static settings written by setMiPush are
 * shared by all instances and are read only through the static getters.
 */
package com.syvolin.snssdk.community.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.event.HasNewMsgEvent;
import com.syvolin.snssdk.event.UpdateNotificationEvent;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.SnsRouter;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MiMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "MiPushServiceTag";

    /**
     * Keys read from the JSON payloads and the values compared against the content's "type" field;
     * OFFICAL is never read from the payload, it is assigned when the message carries a "data"
     * extra.
     */
    private static final String TYPE = "type";
    private static final String OFFICAL = "offical";
    private static final String SYSTEM = "system";
    private static final String COMMENT = "comment";
    private static final String REPLYCOMMENT = "replyComment";
    private static final String LIKE = "like";
    private static final String VIDEOSUCCESS = "videoSussess";
    private static final String VIDEOERROR = "videoError";
    private static final String FOLLOW = "follow";
    private static final String DATA = "data";
    private static final String CONTENT = "content";
    private static final String MEDIATYPE = "mediaType";
    private static final String TITLE = "title";
    private static final String LINK = "link";
    private static final String ACTION = "action";
    private static final String ACTION_URL = "url";
    private static final String ACTION_MEDIA = "action_media";
    private static final String MEDIAID = "mediaId";
    private static final String MESSAGE = "message";
    private static final String TAGTYPE = "tag";
    private static final String TAGNAME = "tagName";
    private static final String MEDIA = "media";
    private static final String LIVE = "live";
    private static final String LIVEID = "liveId";
    private static final String DESCRIPTION = "description";
    private static final String CN = "cn";
    private static final String US = "us";
    private static final String URL = "url";

    /**
     * Process-wide settings with defaults of disabled, empty ids and an AlertTime of -1; setMiPush
     * replaces all five together.
     */
    private static Boolean IsMiPush = false;
    private static String UserId = "";
    private static String DeviceId = "";
    private static long AlertTime = -1;
    private static boolean LocalVideo = false;

    public static boolean getIsMiPush() {
        return IsMiPush;
    }

    public static String getUserId() {
        return UserId;
    }
    public static String getDeviceId() {
        return DeviceId;
    }

    public static long getAlertTime() {
        return AlertTime;
    }

    public static boolean getLocalVideo() {
        return LocalVideo;
    }

    /**
     * Assigns all five values as one group inside the class monitor, storing each value exactly as
     * passed, including null strings.
     */
    public static void setMiPush(boolean isMiPush, String userId, String deviceId, long alertTime, boolean localVideo) {
        synchronized (MiMessageReceiver.class) {
            IsMiPush = isMiPush;
            UserId = userId;
            DeviceId = deviceId;
            AlertTime = alertTime;
            LocalVideo = localVideo;
        }
    }

    /**
     * Per-instance record of the most recent values seen by this instance's callbacks; the
     * callbacks only log them or overwrite them.
     */
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;
    private String mReason;
    private String mCommand;
    private String mRegId;
    private long mResultCode = -1;

    /**
     * Lets the superclass handle the message first, then only records and logs the content.
     */
    @Deprecated
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        super.onReceiveMessage(context, message);
        mMessage = message.getContent();
        Logger.print(TAG, "onReceiveMessage:" + mMessage);
    }

    /**
     * Reports the click back to the push SDK before recording anything. Only the first non-empty
     * field among topic, alias and user account is stored, in that priority, so a message with
     * both a topic and an alias updates only mTopic.
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        Logger.print(TAG, "onNotificationMessageClicked:" + mMessage);

        MiPushClient.reportMessageClicked(context, message);

        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())){
            mUserAccount = message.getUserAccount();

        }
    }

    /**
     * Records and logs the arrived message without showing anything itself; the target field
     * follows the same topic, alias, user-account priority as the click handler.
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        Logger.print(TAG, "onNotificationMessageArrived:content=" + mMessage);
        Logger.print(TAG, "onNotificationMessageArrived:title" + message.getTitle());
        Logger.print(TAG, "onNotificationMessageArrived:description=" + message.getDescription());

        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())){
            mUserAccount = message.getUserAccount();

        }

    }

    /**
     * Takes up to two command arguments, giving null when the list is null or too short. Fields
     * change only when the result code is 0, and failed commands are only logged. Both the set and
     * unset alias commands store the argument, so after an unset mAlias holds the alias just
     * removed; the topic commands work the same way. For "accept-time" with arguments ["09:00",
     * "21:00"], mStartTime becomes "09:00" and mEndTime becomes "21:00".
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;

            }
        }
        Logger.print(TAG, "onCommandResult:" + command + " " + cmdArg1 + " " + cmdArg2);
    }

    /**
     * Handles only the "register" command, storing the first argument as mRegId on result code 0;
     * other commands are just logged.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        Logger.print(TAG, "onReceiveRegisterResult:" + command);
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
    }

    /**
     * UpdateNotificationEvent is posted after parseNotification returns, even when that method
     * skipped the message or caught a failure.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        Logger.print(TAG, "onReceivePassThroughMessage:" + message);
        parseNotification(context, message);
        EventBus.getDefault().post(new UpdateNotificationEvent());
    }

    /**
     * Builds and posts one system notification per call from a pass-through message. Every
     * failure, such as bad JSON, a missing field or an unknown class name, ends in the catch block
     * with nothing shown and no flag set.
     */
    private void parseNotification(Context context, MiPushMessage message) {
        Calendar ca = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23 in the device's default time zone, so 20:59 gives 20 and
        // is shown, while 21:00 gives 21 and is dropped.
        int hour = ca.get(Calendar.HOUR_OF_DAY);

        // notifications are only shown between 9:00 and 21:00
        if (hour < 9 || hour >= 21) {
            Logger.print("not right time, skip");
            return;
        }
        // The title is always the app name; each branch below sets only the body text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getText(R.string.app_name));
        String content = message.getContent();
        Map<String, String> extra = message.getExtra();
        try {
            String type;
            JSONObject json = null;
            JSONObject data = null;
            // The presence of a "data" extra decides the path: with it, the content is never
            // parsed; without it, the content must be a JSON object or the JSONException aborts
            // the notification.
            String offical = extra.get(DATA);

            if (offical != null) {
                type = OFFICAL;
            } else {
                json = new JSONObject(content);
                type = json.optString(TYPE);
                data = json.optJSONObject(DATA);
            }

            // The bottom of the back stack depends on login state at arrival time, not at click
            // time. Names are resolved through SnsRouter, so an unknown class throws
            // ClassNotFoundException into the catch.
            Intent intentHome = null;
            if(YiSnsSdk.getUserManager().isLogin()){
                intentHome = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_MAIN_ACTIVITY")));
            }else{
                intentHome = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_LOGIN")));
            }

            Intent intent;
            if (OFFICAL.equals(type)) {
                // Base64 flag 0 is the DEFAULT mode, and the bytes are decoded with the platform
                // charset. The result must be JSON with an "action" string and a "data" object; an
                // empty action returns without a notification.
                String offical_String = new String(Base64.decode(offical, 0));
                JSONObject officalJSON = null;
                officalJSON = new JSONObject(offical_String);
                String action = officalJSON.optString(ACTION);
                JSONObject offical_data = officalJSON.optJSONObject(DATA);
                if(TextUtils.isEmpty(action)){
                    return;
                }
                // For the "url" action, the first element of the data's "url" array becomes the
                // web page URL with an empty title. A missing data object or array throws and is
                // caught.
                if (ACTION_URL.equals(action)) {
                    intent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_PAGE_WEBVIEW")));
                    JSONArray url = offical_data.optJSONArray(ACTION_URL);
                    String url_string = url.getString(0);
                    L.d("action url : " + url_string);
                    intent.putExtra(ACTION_URL, url_string);
                    intent.putExtra(TITLE, "");

                    builder.setContentText(message.getDescription());
                } else {
                    // Any other non-empty action opens community detail with the first entry of
                    // "mediaIds" as the CommunityModel extra. The body text comes from the message
                    // description.
                    intent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_COMMUNITY_DETAIL")));
                    JSONArray mediaId = offical_data.optJSONArray("mediaIds");
                    String id = mediaId.getString(0);
                    intent.putExtra("CommunityModel", id);

                    builder.setContentText(message.getDescription());
                }
            } else if (SYSTEM.equals(type)) {
                // A missing mediaType reads as 0 and falls to the default case. Types 1 and 2 open
                // community detail and type 3 opens live detail, each with the content string as
                // the id. Any other value treats the content as a URI for ACTION_VIEW. The title
                // falls back to the system_notification string when empty.
                int mediaType = data.optInt(MEDIATYPE, 0);
                String title = data.optString(TITLE);
                String content_tmp = data.optString(CONTENT);
                switch (mediaType) {
                    case 1:
                    case 2:
                        intent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_COMMUNITY_DETAIL")));
                        intent.putExtra("CommunityModel", content_tmp);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        builder.setContentText(TextUtils.isEmpty(title) ? context.getText(R.string.system_notification) : title);
                        break;

                    case 3:
                        intent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_LIVE_DETAIL")));
                        intent.putExtra("id", content_tmp);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        builder.setContentText(TextUtils.isEmpty(title) ? context.getText(R.string.system_notification) : title);
                        break;
                    default:
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content_tmp));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        builder.setContentText(TextUtils.isEmpty(title) ? context.getText(R.string.system_notification) : title);
                }
            } else if (VIDEOERROR.equals(type) || VIDEOSUCCESS.equals(type)) {
                intent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_NOTIFY")));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("" + System.currentTimeMillis());
                intent.putExtra(TYPE, 4);
                builder.setContentText(context.getText(VIDEOSUCCESS.equals(type) ? R.string.video_success_notification : R.string.video_fail_notification));
            } else if (FOLLOW.equals(type)) {
                intent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_NOTIFY")));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("" + System.currentTimeMillis());
                String text = context.getString(R.string.follow_notification);
                text = String.format(text, data.optString("userName"));
                builder.setContentText(text);
            } else if (COMMENT.equals(type)) {
                intent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_NOTIFY")));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(TYPE, 1);
                intent.setAction("" + System.currentTimeMillis());
                String text = context.getString(R.string.comment_notification);
                text = String.format(text, data.optString("userName"), 1 == data.optInt(MEDIATYPE) ? context.getString(R.string.video_notification) : context.getString(R.string.photo));
                builder.setContentText(text);

            } else if (REPLYCOMMENT.equals(type)) {
                intent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_NOTIFY")));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("" + System.currentTimeMillis());
                intent.putExtra(TYPE, 1);
                String text = context.getString(R.string.reply_notification);
                text = String.format(text, data.optString("userName"));
                builder.setContentText(text);
            } else if (LIKE.equals(type)) {
                intent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_NOTIFY")));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(TYPE, 3);
                intent.setAction("" + System.currentTimeMillis());
                String text = context.getString(R.string.like_notification);
                text = String.format(text, data.optString("userName"), 1 == data.optInt(MEDIATYPE) ? context.getString(R.string.video_notification) : context.getString(R.string.photo));
                builder.setContentText(text);
            } else if (VIDEOSUCCESS.equals(type)) {
                intent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_NOTIFY")));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("" + System.currentTimeMillis());
                intent.putExtra(TYPE, 4);
                builder.setContentText(context.getText(R.string.video_success_notification));
            } else if (VIDEOERROR.equals(type)) {
                intent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_NOTIFY")));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("" + System.currentTimeMillis());
                intent.putExtra(TYPE, 4);
                builder.setContentText(context.getText(R.string.video_fail_notification));
            } else {
                // This branch also catches content whose "type" is missing, since optString then
                // returns an empty string. getLaunchIntentForPackage returns null when the package
                // has no launcher activity, and the following call then throws into the catch.
                Logger.print("MiPushServiceTag", "unknown type, start app directly");
                // This intent is the app's launch intent, with its action replaced.
                intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                intent.setAction("" + System.currentTimeMillis());
                builder.setContentText(context.getText(R.string.message_nofication));
            }

            // getActivities starts the array as one stack, with intentHome at the bottom and the
            // chosen intent on top, so Back from the target lands on home or login. The request
            // code is the current millisecond count cast to int, and FLAG_ONE_SHOT lets the
            // PendingIntent fire only once.
            PendingIntent pIntent = PendingIntent.getActivities(context, (int) System.currentTimeMillis(), new Intent[]{intentHome,intent},
                    PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(pIntent);
            // The colour is ARGB opaque green, with the light on for 2000 ms and off for 2000 ms.
            builder.setLights(0xff00ff00, 2000, 2000);
            // 点击以后自动消失
            builder.setAutoCancel(true);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
            builder.setSmallIcon(R.drawable.ic_launcher);

            String timestmp = String.valueOf(System.currentTimeMillis());
            // Takes the last nine digits of the current millisecond count, which always fits in an
            // int. A reading ending in 123456789 gives id 123456789, and one ending in 000000042
            // gives 42. Ids therefore differ between messages, so new notifications add to the
            // tray instead of replacing earlier ones.
            int notification_id = Integer.parseInt(timestmp.substring(timestmp.length() - 9, timestmp.length()));

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            manager.notify(notification_id, builder.build());
            // The unread flag and HasNewMsgEvent are set only after notify returns, so any earlier
            // exception or early return leaves both untouched.
            PreferenceUtil.getInstance().putBoolean("has_new_msg", true);
            EventBus.getDefault().post(new HasNewMsgEvent());

        } catch (Exception e) {
            // Catches every Exception from parsing, class lookup and notify alike, logs it, and
            // the message is dropped without retry.
            Logger.print("MiPushServiceTag", "parse notification failed " + e.toString());
        }
    }
}
