/*
 * Posts a share to the WeChat Moments timeline through the WeChat open SDK. The install check
 * looks for a send activity whose package or class name contains com.tencent.mm, and shows a toast
 * when none is found. Image and video shares take the same path. A share type other than 0 sends a
 * web page card with the URL, texts and a 100x100 thumbnail, while type 0 sends the local file at
 * the info path as an image.
 */
package com.syvolin.snssdk.community.share;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.http.TransformUtils;
import com.syvolin.snssdk.utils.MediaHelper;
import com.syvolin.snssdk.utils.MediaUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class WeChatMomentsSharePlatform extends SharePlatform {

    public WeChatMomentsSharePlatform(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean checkAppInstall() {
        boolean isInstalled = false;
        if(!checkInstalled("com.tencent.mm")){
            Toast.makeText(ctx, ctx.getResources().getString(com.syvolin.snssdk.R.string.wechat_client_inavailable), Toast.LENGTH_SHORT).show();
        }else{
            isInstalled = true;
        }
        return isInstalled;
    }

    @Override
    public String getUploadType() {
        return "WechatMoments";
    }

    @Override
    protected void shareVideo() {
        shareMoments();
    }

    @Override
    protected void shareImage() {
        shareMoments();
    }

    private void shareMoments() {
        // The SDK handle is built on the application context with the app ID from the SDK config,
        // once per share.
        IWXAPI api = WXAPIFactory.createWXAPI(ctx.getApplicationContext(), YiSnsSdk.getConfig().weixinAppId, false);
        // Any non-zero share type is sent as a link card rather than as an image.
        if(info.getShareType() != 0){
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = info.getUrl();
            WXMediaMessage wxMediaMessage = new WXMediaMessage(webpageObject);
            // The card title comes from the content and the description comes from the title.
            wxMediaMessage.title = info.getContent();
            wxMediaMessage.description = info.getTitle();
            // The thumbnail file is decoded and scaled to exactly 100 by 100, ignoring its aspect
            // ratio, so a 640x360 image becomes 100x100.
            Bitmap bmp = BitmapFactory.decodeFile(info.getThumb());
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
            // createScaledBitmap can return the same bitmap when the size already matches, so the
            // source is recycled only when a new bitmap was made. Recycling a shared instance
            // would break the thumbnail still in use.
            if (thumbBmp != bmp) {
                bmp.recycle();
            }
            wxMediaMessage.thumbData = MediaHelper.bmpToByteArray(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction tag.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = wxMediaMessage;
            // WXSceneTimeline posts to Moments rather than to a chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }else{
        boolean qrcodeFlag = false;
        if (!qrcodeFlag) {
            // Share type 0 sends the image file at the info path with no title, description or
            // thumbnail set.
            WXImageObject imageObject = new WXImageObject();
            imageObject.setImagePath(info.getPath());
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        } else {

            Observable.just(YiSnsSdk.getUserManager().isChinaUser()?"ai_wm_cn.png":"ai_wm_en.png").map(new Func1<String, String>() {
                @Override
                public String call(String s) {
                    int padding = 10;
                    Bitmap waterMark = null;
                    int width = MediaUtil.getImageWidth(info.getUrl());
                    try {
                        AssetManager am = ctx.getAssets();
                        InputStream is = am.open(s);
                        waterMark = BitmapFactory.decodeStream(is);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    int watermark_width = ((int)(width * 0.15));
                    waterMark = MediaHelper.compress(waterMark, watermark_width);
                    String path = ImageShareInfoBuilder.addWaterMark(ctx,MediaHelper.compress(info.getPath(), ShareInfoBuilder.PICTURE_WIDTH), padding, waterMark, new File(info.getUrl()).getName(), true);
                    if (waterMark != null) {
                        waterMark.recycle();
                    }
                    Logger.print(TAG, "img_width ; " + width + " padding : " + padding + " down path = " + path, new Object[0]);

                    return path;
                }
            }).compose(TransformUtils.<String>defaultSchedulers()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    send(info.getPath());
                }

                @Override
                public void onNext(String s) {
                    send(s);
                }
            });
        }
        }
    }

    private void send(String path){
        IWXAPI api = WXAPIFactory.createWXAPI(ctx.getApplicationContext(), "WEIXIN_APP_ID", false);
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(path);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        msg.title = info.getTitle();
        msg.description = info.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
}
