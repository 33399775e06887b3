/*
 * Shares to the Twitter app through a send intent restricted to its package. When no send activity
 * from that package is found, it shows a toast and sends nothing.
 */
package com.syvolin.snssdk.community.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.IsUtils;

import java.io.File;

public class TwitterSharePlatform extends SharePlatform{

    public TwitterSharePlatform(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean checkAppInstall() {
        boolean isInstalled = false;
        if(!checkInstalled("com.twitter.android")){
            Toast.makeText(ctx, ctx.getResources().getString(R.string.twitter_client_inavailable), Toast.LENGTH_SHORT).show();
        }else{
            isInstalled = true;
        }
        return isInstalled;
    }

    @Override
    public String getUploadType() {
        return "Twitter";
    }

    @Override
    protected void shareVideo() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The text is the content, or the title when the content is empty, then a space and the
        // URL if there is one: content "Hi" with no URL gives "Hi ".
        shareIntent.putExtra(Intent.EXTRA_TEXT, ((TextUtils.isEmpty(info.getContent()))?info.getTitle():info.getContent())+" "+((IsUtils.isNullOrEmpty(info.getUrl()))?"":info.getUrl().toString()));
        // Attaches the thumbnail file as the stream alongside the text.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(info.getThumb())));
        shareIntent.setPackage("com.twitter.android");
        Intent chooserIntent = Intent.createChooser(shareIntent, "");
        ctx.startActivity(chooserIntent);
    }

    @Override
    protected void shareImage() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Builds the same text and thumbnail as shareVideo; only the MIME type differs.
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, ((TextUtils.isEmpty(info.getContent()))?info.getTitle():info.getContent())+" "+((IsUtils.isNullOrEmpty(info.getUrl()))?"":info.getUrl().toString()));
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(info.getThumb())));
        shareIntent.setPackage("com.twitter.android");
        Intent chooserIntent = Intent.createChooser(shareIntent, "");
        ctx.startActivity(chooserIntent);
    }
}
