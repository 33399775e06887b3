/*
 * Wraps the Xiaomi push client so the app can register for push, tie the device to a user alias or
 * a shared topic, and pause, resume, enable or disable delivery. registerMiPush registers only
 * from the app's main process, using the app id and key from the SDK config.
 * registerMiPushUserAccount reads the login state from the SDK user manager to choose between an
 * alias plus a topic or the topic alone. unregisterAllMiPushUserAccount removes every alias the
 * client reports.
 */
package com.syvolin.car.camera.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.syvolin.car.camera.BaseUrls;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.utils.L;

import java.util.List;

public class MiPushHelper {

    private static final String TAG = "MiPushServiceTag";
    private static final String CN = "carcn";
    private static final String CN_TEST = "testcarcn";
    private static final String OS = "caros";
    private static final String OS_TEST = "testcaros";
    /**
     * Suffix joined to the notification prefix from BaseUrls to form the topic that every device
     * subscribes to, whether logged in or not.
     */
    private static String TOURIST = "opuser";

    public static void registerMiPush(final Context context) {
        // Other processes of the app skip this, so the client is registered only from the main
        // process.
        if (shouldInitMiPush(context)) {
            L.d(TAG + "Register Mi Push " + System.currentTimeMillis());
            // Concatenation turns the numeric app id into the string form the client takes.
            MiPushClient.registerPush(context, YiSnsSdk.getConfig().miAppId + "", YiSnsSdk.getConfig().miAppKey);
        }
    }

    public static void pausePush(Context context) {
        MiPushClient.pausePush(context, null);
    }

    public static void resumePush(Context context) {
        MiPushClient.resumePush(context, null);
    }

    public static void registerMiPushUserAccount(Context context) {
        String userID = YiSnsSdk.getUserManager().getLoginUser().userId + "";
        String china_unLogin_id = BaseUrls.getBaseUrls().getNotifyPrefix() + TOURIST;
        // The alias is the region prefix plus the user id: user id 123 gives "carcn123" for a
        // China user and "caros123" otherwise.
        if (YiSnsSdk.getUserManager().isChinaUser()) {
            userID = CN + userID;

        } else {
            userID = OS + userID;
        }
        L.d(TAG + "," + "Register setAccount:tourist-->" + china_unLogin_id);
        boolean isLogin = YiSnsSdk.getUserManager().isLogin();
        // Logged-in users get both the personal alias and the shared topic, while guests only get
        // the topic and no alias.
        if (isLogin) {
            L.d(TAG + "," + "Register setAccount:" + userID);

            MiPushClient.setUserAccount(context, userID, null);
            MiPushClient.subscribe(context, china_unLogin_id, null);
        } else {
            L.d(TAG + "," + "Register setAccount:tourist");
            MiPushClient.subscribe(context, china_unLogin_id, null);

        }
    }


    public static void unregisterAllMiPushUserAccount(Context context) {
        Logger.print(TAG, "unregisterAllMiPushUserAccount.");
        List<String> account = MiPushClient.getAllUserAccount(context);
        Logger.print(TAG, "account size:" + (account == null ? 0 : account.size()));
        // A null or empty list leaves nothing to unset; otherwise each alias is removed in list
        // order.
        if (account != null && !account.isEmpty()) {
            for (int i = 0; i < account.size(); i++) {
                String s = account.get(i);
                Logger.print(TAG, "unsetUserAccount:" + s);
                MiPushClient.unsetUserAccount(context, s, null);
            }
        }
    }

    /**
     * Returns true only if a running process has this process's pid and is named exactly the
     * package name, which is Android's default name for an app's main process.
     */
    private static boolean shouldInitMiPush(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        boolean isMainProcess = false;
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                isMainProcess = true;
                break;
            }
        }
        return isMainProcess;
    }

    public static void disable(Context context) {
        MiPushClient.disablePush(context);
    }

    public static void enable(Context context) {
        MiPushClient.enablePush(context);
    }
}
