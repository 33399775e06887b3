/*
 * Shares to the Facebook app through explicit ACTION_SEND intents aimed at its package, once
 * checkAppInstall has found that package. Both share methods build the same text. It is the
 * content or, when that is empty, the title, then a space, then the URL string if there is one.
 * For example, empty content, title "Trip" and no URL give "Trip " with a trailing space.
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

public class FacebookSharePlatform extends SharePlatform {
    public FacebookSharePlatform(Context context) {
        super(context);
    }

    /**
     * When the package is missing, the user sees a toast from a string resource and false is
     * returned, so the caller can stop before any intent is built.
     */
    @Override
    public boolean checkAppInstall() {
        if (!checkInstalled("com.facebook.katana")) {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.facebook_client_inavailable), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public String getUploadType() {
        return "Facebook";
    }

    @Override
    protected void shareVideo() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                (TextUtils.isEmpty(info.getContent()) ? info.getTitle() : info.getContent())
                        + " " + (IsUtils.isNullOrEmpty(info.getUrl()) ? ""
                        : info.getUrl().toString()));
        // Only the video path attaches a stream, a file Uri pointing at the thumbnail path, while
        // the MIME type stays text/plain.
        sendIntent.putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(new File(info.getThumb())));
        sendIntent.setPackage("com.facebook.katana");
        // The package is already set, so the chooser can offer only Facebook's own targets; its
        // title is empty.
        Intent shareIntent = Intent.createChooser(sendIntent, "");
        ctx.startActivity(shareIntent);
    }

    @Override
    protected void shareImage() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                (TextUtils.isEmpty(info.getContent()) ? info.getTitle() : info.getContent())
                        + " " + (IsUtils.isNullOrEmpty(info.getUrl()) ? ""
                        : info.getUrl().toString()));
        sendIntent.setPackage("com.facebook.katana");
        Intent shareIntent = Intent.createChooser(sendIntent, "");
        ctx.startActivity(shareIntent);
    }
}
