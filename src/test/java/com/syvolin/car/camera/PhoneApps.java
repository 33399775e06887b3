/*
 * Registers a messages app with Robolectric's package manager so that share intents sent by the
 * app resolve to an activity. install adds the package with the label "Messages" and one share
 * activity. It then gives that activity an ACTION_SEND filter for images, MP4 video and plain
 * text.
 */
package com.syvolin.car.camera;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for the other apps on the phone: a messages app that takes the pictures, videos
 * and texts that the user shares (Android's ACTION_SEND), as a phone has.
 */
public final class PhoneApps {
    static final String MESSAGES = "org.phone.messages";

    private PhoneApps() {
    }

    /**
     * Call this before the app shares anything; a share sent earlier finds no matching activity.
     */
    public static void install() throws PackageManager.NameNotFoundException {
        PackageInfo info = new PackageInfo();
        info.packageName = MESSAGES;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = MESSAGES;
        info.applicationInfo.nonLocalizedLabel = "Messages";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName share = new ComponentName(MESSAGES, MESSAGES + ".ShareActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // The default category is needed because implicit intents passed to startActivity only
        // match filters that declare it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String type : new String[] {"image/*", "video/mp4", "text/plain"}) {
            try {
                filter.addDataType(type);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                // These types are fixed literals, so a malformed-type failure is turned into an
                // unchecked error.
                throw new IllegalStateException(e);
            }
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, filter);
    }
}
