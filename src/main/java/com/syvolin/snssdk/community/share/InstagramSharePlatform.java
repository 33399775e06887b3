/*
 * Shares to the Instagram app through explicit ACTION_SEND intents limited to its package, once
 * checkAppInstall has found it. Videos are sent as text only: the content, or the title when
 * content is empty, then a space and the URL string. Images send the same text, with the thumbnail
 * attached through a FileProvider content Uri.
 */
package com.syvolin.snssdk.community.share;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.IsUtils;

import java.io.File;

public class InstagramSharePlatform extends SharePlatform {

    public InstagramSharePlatform(Context context) {
        super(context);
    }

    /**
     * A missing package shows a toast from a string resource and returns false, so the caller can
     * skip building an intent.
     */
    @Override
    public boolean checkAppInstall() {
        if (!checkInstalled("com.instagram.android")) {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.instagram_client_inavailable), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    
    @Override
    public String getUploadType() {
        return "Instagram";
    }
    
    @Override
    protected void shareVideo() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                (TextUtils.isEmpty(info.getContent()) ? info.getTitle() : info.getContent())
                        + " " + (IsUtils.isNullOrEmpty(info.getUrl()) ? ""
                        : info.getUrl().toString()));
        sendIntent.setPackage("com.instagram.android");
        Intent shareIntent = Intent.createChooser(sendIntent, "");
        ctx.startActivity(shareIntent);
    }

    @Override
    protected void shareImage() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                (TextUtils.isEmpty(info.getContent()) ? info.getTitle() : info.getContent())
                        + " " + (IsUtils.isNullOrEmpty(info.getUrl()) ? "" : info.getUrl().toString()));
        // The authority is this app's package name plus ".fileprovider".
        // FileProvider.getUriForFile throws IllegalArgumentException when no matching provider
        // covers the thumbnail's directory.
        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctx,
                ctx.getApplicationContext().getPackageName() + ".fileprovider", new File(info.getThumb())));
        // Without this read grant, the receiving app could not open the content Uri.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.setPackage("com.instagram.android");
        // With the package set, the chooser offers only Instagram targets; its title is empty.
        Intent shareIntent = Intent.createChooser(sendIntent, "");
        ctx.startActivity(shareIntent);
    }
}
