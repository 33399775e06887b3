/*
 * Shares content to WeChat as a webpage card sent to a chat conversation. doShare stores the
 * ShareInfo in the inherited info field, then checks that the WeChat client is installed; if it is
 * not, a toast is shown and nothing else happens. Type 2 goes to shareImage and any other type
 * goes to shareVideo, but both build the same message in doShareUrl. That message carries the
 * share URL and a 100x100 thumbnail decoded from a local file, and is passed to IWXAPI with the
 * app id from the SDK config. sharePath is a separate static helper that starts a plain
 * ACTION_SEND intent aimed at an explicit activity.
 */
package com.syvolin.snssdk.community.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.utils.MediaHelper;

import java.io.File;

/**
 * 分享到微信平台
 */
public class WeChatSharePlatform extends SharePlatform {


    public WeChatSharePlatform(Context context) {
        super(context);
    }

    @Override
    public boolean checkAppInstall() {
        // checkInstalled comes from SharePlatform; a false return here makes doShare stop before
        // any message is built.
        if (!checkInstalled("com.tencent.mm"))  {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.wechat_client_inavailable), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public String getUploadType() {
        return "Wechat";
    }

    @Override
    protected void shareVideo() {
        doShareUrl();
    }

    @Override
    protected void shareImage() {
        doShareUrl();
    }

    /**
     * Builds the intent in two ways: an existing regular file at the path is attached as
     * EXTRA_STREAM, and an empty or null path makes the intent text/plain. Only names ending in
     * ".mp4" get a MIME type (video/mp4), so other existing files are attached with no type set.
     */
    public static void sharePath(Context ctx, String packageName, String componentName,
                                 Argument argument) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (argument.getFilePath() != null && !argument.getFilePath().equals("")) {
            File file = new File(argument.getFilePath());
            if (file != null && file.exists() && file.isFile()) {
                if (argument.getFilePath().endsWith(".mp4")) {
                    intent.setType("video/mp4");
                }
                Uri uri = Uri.fromFile(file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, argument.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, argument.getContent());
        // startActivity from a non-Activity Context needs NEW_TASK, and ctx may be an application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Empty package or component means nothing is launched, so the intent only ever goes to an
        // explicitly named activity.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(componentName)) {
            return;
        }
        intent.setComponent(new ComponentName(packageName, componentName));
        ctx.startActivity(intent);
    }

    private void shareUrl(String path) {
        doShareUrl();
    }

    private void doShareUrl() {
        // A new IWXAPI is created on each share, using the application context so that no Activity
        // is held by the API object.
        IWXAPI api = WXAPIFactory.createWXAPI(ctx.getApplicationContext(), YiSnsSdk.getConfig().weixinAppId, false);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = info.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = info.getContent();
        msg.description = info.getTitle();
        Bitmap bmp = BitmapFactory.decodeFile(info.getThumb());
        // The thumbnail is forced to 100x100 whatever the source aspect ratio. createScaledBitmap
        // can hand back the source itself, so the source is recycled only when a distinct bitmap
        // was made; otherwise the thumbnail would be freed too.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        if (thumbBmp != bmp) bmp.recycle();
        msg.thumbData = MediaHelper.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id, which lets WeChat's reply
        // be matched to this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        // WXSceneSession sends to a chat conversation rather than to Moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        api.sendReq(req);
    }

    @Override
    public void doShare(ShareInfo info) {
        this.info = info;
        if (checkAppInstall()) {
            // Type 2 selects shareImage and every other value selects shareVideo; on this platform
            // both end in doShareUrl.
            if (info.getType() == 2) {
                shareImage();
            } else {
                shareVideo();
            }
        }
    }
}
