/*
 * Base for one share target. A subclass supplies the install check, the image and video senders
 * and an upload type label, while doShare stores the ShareInfo and picks which sender to run.
 */
package com.syvolin.snssdk.community.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Base class for a share target platform
 */
abstract public class SharePlatform {
    public static final String TAG = SharePlatform.class.getName();
    public Context ctx;
    public ShareMediaManager.ShareListener listener;
    /**
     * Set by doShare before either sender runs; the subclass senders read it.
     */
    public ShareInfo info;

    public SharePlatform(Context ctx){
        this.ctx = ctx;
    }

    public void setListener(ShareMediaManager.ShareListener listener){
        this.listener = listener;
    }

    public void doShare(ShareInfo info){
        this.info = info;
        if(checkAppInstall()){
            // Type 2 goes to shareImage and every other type goes to shareVideo; nothing is sent
            // if the install check fails.
            if(info.getType() == 2){
                shareImage();
            }else {
                shareVideo();
            }
        }
    }

    public abstract boolean checkAppInstall();

    protected abstract void shareVideo();

    protected abstract void shareImage();

    public abstract String getUploadType();

    public boolean checkInstalled(String type){
        boolean isInstalled = false;
        Intent shareIntent=new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        List<ResolveInfo> resInfo = ctx.getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()){
            for (ResolveInfo info : resInfo) {
                // Only the candidate names are lower-cased, so type must be passed in lower case
                // to match. A substring match on either the package name or the activity class
                // name counts, and an empty result list gives false.
                if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type)) {
                    isInstalled = true;
                    break;
                }
            }
        }
        return isInstalled;
    }
}
