/*
 * Shares to the Line app through explicit ACTION_SEND intents limited to its package, once
 * checkAppInstall has found it. Both methods send the content, or the title when content is empty,
 * then a space and the URL string if one exists. Only images attach the thumbnail as a stream.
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

public class LineSharePlatform extends SharePlatform {

    public LineSharePlatform(Context context) {
        super(context);
    }

    /**
     * A missing package shows a toast from a string resource and returns false, so no intent is
     * built.
     */
    @Override
    public boolean checkAppInstall() {
        if (!checkInstalled("jp.naver.line.android")) {
            Toast.makeText(ctx,
                    ctx.getResources().getString(
                            R.string.line_client_inavailable),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String getUploadType() {
        return "Line";
    }

    @Override
    protected void shareVideo() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                (TextUtils.isEmpty(info.getContent()) ? info.getTitle() : info.getContent())
                        + " " + (IsUtils.isNullOrEmpty(info.getUrl()) ? ""
                        : info.getUrl().toString()));
        sendIntent.setPackage("jp.naver.line.android");
        // With the package set, the chooser offers only Line targets; its title is empty.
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
        // The thumbnail is attached as a file Uri built from its path, with no permission grant,
        // unlike the content Uri used for Instagram.
        sendIntent.putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(new File(info.getThumb())));
        sendIntent.setPackage("jp.naver.line.android");
        Intent shareIntent = Intent.createChooser(sendIntent, "");
        ctx.startActivity(shareIntent);
    }
}
