// Stand-in for the Xiaomi push SDK (MiPush): only the members this app calls.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** No push service is available here: registration and settings calls do nothing. */
public class MiPushClient {

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void pausePush(Context context, String category) {
    }

    public static void resumePush(Context context, String category) {
    }

    public static void enablePush(Context context) {
    }

    public static void disablePush(Context context) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void unsetAlias(Context context, String alias, String category) {
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
    }

    public static void subscribe(Context context, String topic, String category) {
    }

    /** Nothing is ever registered here, so the list is always empty. */
    public static List<String> getAllUserAccount(Context context) {
        return new ArrayList<String>();
    }

    public static void reportMessageClicked(Context context, MiPushMessage message) {
    }
}
