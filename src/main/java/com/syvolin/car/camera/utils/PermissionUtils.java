/*
 * Static helpers for Android runtime permissions: checking grant results and current grants,
 * deciding whether to show a rationale, and starting a request.
 */
package com.syvolin.car.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;

public class PermissionUtils {
    private PermissionUtils(){

    }

    /**
     * True only if every result is PERMISSION_GRANTED, so an empty array, which an interrupted
     * request can return, counts as granted.
     */
    public static boolean verifyPermissions(int... grantResults) {
        for (int permission : grantResults){
            if (permission != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at the first permission that is not granted; if no permissions are passed it returns
     * true.
     */
    public static boolean hasSelfPermissions(Context context, String... permissions){
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as any one permission calls for a rationale; passing no permissions gives
     * false.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        for (String permission : permissions){
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)){
                return true;
            }
        }
        return false;
    }

    public static boolean shouldShowRequestPermissionRationale(Fragment fragment, String... permissions){
        for (String permission : permissions){
            if (fragment.shouldShowRequestPermissionRationale(permission)){
                return true;
            }
        }
        return false;
    }

    /**
     * The result arrives later in the activity's onRequestPermissionsResult, with mCode as the
     * request code.
     */
    public static void requestPermission(Activity target, String[] permission, int mCode) {
        ActivityCompat.requestPermissions(target, permission, mCode);
    }
}
