/*
 * Runtime-permission helper with matching pairs for fragments and activities. A check either
 * requests the permissions that are missing or, when all are held, reports success at once without
 * a dialog. The result method must be called from the target's onRequestPermissionsResult; it
 * turns the grant array into a single allow or deny for the whole set. Callbacks reach the target
 * only if it implements PermissionListener; otherwise the outcome is dropped without notice.
 */
package com.syvolin.car.camera.utils;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

public final class ApplyPermissionsDispatcher {
    private ApplyPermissionsDispatcher() {}

    public static void methodPermissionCheck(Fragment target, String[] permissionList, int requestCode) {
        if (!PermissionUtils.hasSelfPermissions(target.getActivity(), permissionList)) {
            // A nested fragment asks through its parent, so the result comes to the parent's
            // onRequestPermissionsResult and must be passed on from there.
            if (target.getParentFragment() != null){
                target.getParentFragment().requestPermissions(permissionList, requestCode);
            }else {
                target.requestPermissions(permissionList, requestCode);
            }

        } else {
            // Every permission is already held: report allow right away with the caller's request
            // code.
            if (target instanceof PermissionListener) {
                ((PermissionListener) target).onPermissionsAllow(permissionList, requestCode);
            }
        }
    }

    public static void onRequestPermissionsResult(Fragment target, int requestCode, @NonNull String[] permissionList,
                                                  @NonNull int[] grantResults) {
        // The whole permission set gets one verdict, decided by PermissionUtils.verifyPermissions
        // on the grant results.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            if (target instanceof PermissionListener) {
                ((PermissionListener) target).onPermissionsAllow(permissionList, requestCode);
            }
        } else {
            if (target instanceof PermissionListener) {
                ((PermissionListener) target).onPermissionsDeny(permissionList, requestCode);
            }
        }
    }


    /**
     * Activity variant with no parent lookup; the request goes through
     * PermissionUtils.requestPermission.
     */
    public static void methodPermissionCheck(Activity target, String[] permission, int requestCode) {
        if (!PermissionUtils.hasSelfPermissions(target, permission)) {
            PermissionUtils.requestPermission(target, permission, requestCode);
        } else {
            if (target instanceof PermissionListener) {
                ((PermissionListener) target).onPermissionsAllow(permission, requestCode);
            }
        }
    }

    public static void onRequestPermissionsResult(Activity target, int requestCode, String[] permission,
                                                  int[] grantResults) {
        if (PermissionUtils.verifyPermissions(grantResults)) {
            if (target instanceof PermissionListener) {
                ((PermissionListener) target).onPermissionsAllow(permission, requestCode);
            }
        } else {
            if (target instanceof PermissionListener) {
                ((PermissionListener) target).onPermissionsDeny(permission, requestCode);
            }
        }
    }

    /**
     * Implemented by the fragment or activity passed as target; the request code lets one
     * implementation tell several requests apart.
     */
    public interface PermissionListener{
        void onPermissionsAllow(String[] permission, int requestCode);
        void onPermissionsDeny(String[] permission, int requestCode);
    }
}
