package com.syvolin.snssdk.community.location;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the screens that need the location permissions. With isNeedCheck set, the missing
 * permissions are requested on every resume; otherwise a screen asks through checkPermissions when
 * the user wants a location. When all are granted after a request, startLocate() is called; when
 * one is refused, showMissingPermissionDialog() explains it and automatic checks stop.
 */
public class CheckPermissionsActivity extends BaseActivity {
    private static final int PERMISSION_REQUEST_CODE = 0x3E1;

    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Whether onResume checks (and requests) the permissions by itself.
     */
    protected boolean isNeedCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedCheck) {
            checkPermissions(needPermissions);
        }
    }

    /**
     * Returns true when every permission is already granted. Otherwise requests the missing ones
     * and returns false; the answer arrives in onRequestPermissionsResult.
     */
    protected boolean checkPermissions(String... permissions) {
        List<String> denied = findDeniedPermissions(permissions);
        if (denied.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]),
                PERMISSION_REQUEST_CODE);
        return false;
    }

    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        if (grantResults.length > 0 && allGranted(grantResults)) {
            startLocate();
        } else {
            showMissingPermissionDialog();
            // Stops onResume from asking again right after the dialog.
            isNeedCheck = false;
        }
    }

    /**
     * Called once the location permissions are granted. Screens that locate override it.
     */
    protected void startLocate() {
    }

    /**
     * Tells the user that a permission is missing and offers the app settings.
     */
    protected void showMissingPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.prompt)
                .setMessage(R.string.permissionRequired)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Opens this app's page in the system settings, where permissions can be granted.
     */
    protected void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
