/*
 * Shares to Sina Weibo by starting an ACTION_SEND intent that is restricted to the Weibo package
 * and wrapped in a chooser. Every path reads the inherited info field, so it must be set before
 * shareVideo, shareImage or send runs. The post text is always SHARE_TEXT, then the content, a
 * space and the URL; the URL part is left empty when the URL is null or empty. shareVideo attaches
 * the thumbnail file as an image. shareImage logs the share details and, for share type 1, passes
 * the thumbnail to send, which builds the same kind of intent for any given file path. When the
 * Weibo client is missing, checkAppInstall shows a toast and returns false.
 */
package com.syvolin.snssdk.community.share;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.IsUtils;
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

public class WeiBoSharePlatform extends SharePlatform {
    /**
     * This mention prefix starts every post text; its trailing space separates it from the
     * content.
     */
    public static final String SHARE_TEXT = "@SampleBrand ";

    public WeiBoSharePlatform(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean checkAppInstall() {
        if (!checkInstalled("com.sina.weibo")) {
            Toast.makeText(ctx, ctx.getResources().getString(com.syvolin.snssdk.R.string.sinaweibo_client_inavailable), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void shareVideo() {
        Logger.print(TAG, "WEI_BO:shareVideo");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Example: content "Hi" with URL "u" gives "@SampleBrand Hi u". With no URL it gives
        // "@SampleBrand Hi ", which ends in a space.
        intent.putExtra(Intent.EXTRA_TEXT, SHARE_TEXT + info.getContent() + " " + (IsUtils.isNullOrEmpty(info.getUrl()) ? "" : info.getUrl().toString()));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(info.getThumb())));
        // setPackage limits resolution to Weibo's own activities, so the chooser offers only
        // those, under an empty title.
        intent.setPackage("com.sina.weibo");
        Intent chooser = Intent.createChooser(intent, "");
        ctx.startActivity(chooser);
    }

    @Override
    protected void shareImage() {
       Logger.print(TAG, "WEI_BO:shareImage=" + info.getUrl() + " thumb = " + info.getThumb() + "  title: " + info.getTitle() + "  content: " + info.getContent() +" share type:"+info.getShareType());
            // Share type 1 always sends the thumbnail path rather than info.getPath().
            if (info.getShareType() == 1) {
                send(info.getThumb());
            }
            else {
                boolean qrcodeFlag = false;
                if (qrcodeFlag) {
                    String imgWatermarkName = YiSnsSdk.getUserManager().isChinaUser() ? "ai_wm_cn.png" : "ai_wm_en.png";
                    Observable.just(imgWatermarkName).map(new Func1<String, String>() {
                        @Override
                        public String call(String s) {
                            int img_width = MediaUtil.getImageWidth(info.getPath());
                            Bitmap watermark = null;
                            try {
                                AssetManager am = ctx.getAssets();
                                InputStream is = am.open(s);
                                watermark = BitmapFactory.decodeStream(is);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            int padding = 10;
                            int watermark_width = (int) (img_width * 0.15d);
                            watermark = MediaHelper.compress(watermark, watermark_width);
                            String picPath = ImageShareInfoBuilder.addWaterMark(ctx, MediaHelper.compress(info.getPath(), ShareInfoBuilder.PICTURE_WIDTH), padding, watermark, new File(info.getPath()).getName(), true);
                            if (watermark != null)
                                watermark.recycle();
                            Logger.print(TAG, "img_width ; " + img_width + " padding : " + padding + " down path = " + picPath);
                            return picPath;
                        }
                    })
                            .compose(TransformUtils.<String>defaultSchedulers())
                            .subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    send(info.getPath());
                                }

                                @Override
                                public void onNext(String downPath) {
                                    send(downPath);
                                }
                            });

                }
                else{
                     send(info.getThumb());
                }
            }
    }

    /**
     * The path is wrapped in a file Uri without checking that the file exists; Weibo receives
     * whatever the path names. The text is built exactly as in shareVideo, so a change to the post
     * format has to be made in both places.
     */
    private void send(String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        File image = new File(path);
        shareIntent.putExtra(Intent.EXTRA_TEXT, SHARE_TEXT + info.getContent() + " " + (IsUtils.isNullOrEmpty(info.getUrl()) ? "" : info.getUrl().toString()));
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        shareIntent.setPackage("com.sina.weibo");
        Intent chooser = Intent.createChooser(shareIntent, "");
        ctx.startActivity(chooser);
    }

    @Override
    public String getUploadType() {
        // This is the platform label passed back through the SharePlatform contract.
        return "SinaWeibo";
    }
}
