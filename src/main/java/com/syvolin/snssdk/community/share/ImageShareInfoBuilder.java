/*
 * Prepares share data for an image. In preLoadData, origin 1 keeps the picture and only replaces
 * the thumbnail with a cached one. Any other origin reads the camera model from EXIF and picks a
 * matching watermark asset. It draws that asset, scaled, near the lower left of a downsized copy,
 * saves the result as JPEG and makes a thumbnail from it. Both paths end by setting
 * preLoadDataFinished, which buildShareInfo polls on a pool thread until it is true or the wait
 * times out. Watermarked images then go through requestUploadUrl, and doRequestSuccess stores the
 * upload result before reporting success.
 */
package com.syvolin.snssdk.community.share;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.syvolin.snssdk.common.util.FileUtil;
import com.syvolin.snssdk.common.util.IsUtils;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.event.UploadSuccessEvent;
import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.utils.CustomerAsycTask;
import com.syvolin.snssdk.utils.ExifUtil;
import com.syvolin.snssdk.utils.MediaHelper;
import com.syvolin.snssdk.utils.MediaUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImageShareInfoBuilder extends ShareInfoBuilder {

    /**
     * Reference image width: at 800 px or more the margin and logo are drawn at full size, and
     * narrower images scale both down in proportion.
     */
    public static final int MAX_WIDTH = 800;
    /**
     * Logo width in pixels at the reference width; the yi4kp asset uses the wider
     * WATERMARK_WIDTH_4KP instead.
     */
    public static final int WATERMARK_WIDTH = 64;
    public static final int WATERMARK_WIDTH_4KP = 76;
    public static final int WATERMARK_LEFT_MARGIN = 50;
    public static final int AI_WATERMARK_WIDTH = 200;
    public static final String WATERMARK_64 = "logo64.png";
    public static final String WATERMARG_YI4K = "yi4k.png";
    public static final String WATERMARG_YI4KP = "yi4kp.png";
    public static final String AI_WATERMARK_CN = "ai_wm_cn.png";
    public static final String AI_WATERMARK_EN = "ai_wm_en.png";
    /**
     * EXIF model strings compared exactly in getWaterMark; MODEL_1 also stands in when no model
     * can be read.
     */
    public static final String MODEL_1 = "YDXJ 1";
    public static final String MODEL_2 = "YDXJ 2";
    public static final String MODEL_3 = "YIAC 3";

    public ImageShareInfoBuilder(Context ctx, Argument args) {
        super(ctx, args);
    }

    @Override
    protected void preLoadData() {
        // Origin 1 takes no watermark and sends no upload request: only the thumbnail is swapped,
        // and buildShareInfo reports success directly.
        if (args.getOrigin() == 1) { //do not add water mark

            /** 按平台不同分享文案 */
            if (args.getPlatform() == 4) {
                // Only platform 4 has its content replaced on this path; doRequestSuccess, the
                // other place that sets content, belongs to the upload step this path skips.
                shareInfo.setContent(getShareContent());
            }

            // The cache lookup runs on the shared pool. The flag its listener sets is what the
            // polling loop in buildShareInfo waits for.
            CustomerAsycTask.CUSTOM_THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    getPathFromCache(shareInfo.getThumb(), new MediaHelper.CompressListener() {
                        @Override
                        public void onSuccess(String newPath) {
                            shareInfo.setThumb(newPath);
                            preLoadDataFinished = true;
                        }

                        @Override
                        public void onFail() {
                            preLoadDataFinished = false;
                        }
                    });
                }
            });
        } else {
            // EXIF errors are turned into MODEL_1 before the map, so a missing model falls back to
            // the default logo rather than reaching onError. The whole chain, including bitmap
            // decoding and file writing, runs on io threads.
            getDeviceModel(shareInfo.getPath()).onErrorReturn(catchError()).map(getWaterMark())
                    .subscribeOn( Schedulers.io())
                    .observeOn( Schedulers.io())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.print(TAG, "onError = " + e.getMessage());
                            preLoadDataFinished = false;
                        }

                        @Override
                        public void onNext(String waterMarkName) {
                            Bitmap waterMark = null;
                            // The width is read from the URL file and capped at PICTURE_WIDTH, the
                            // same limit passed to the compression of the source below, so margin
                            // and logo size are derived from the capped width.
                            int img_width = MediaUtil.getImageWidth(shareInfo.getUrl());
                            if (img_width > PICTURE_WIDTH)
                                img_width = PICTURE_WIDTH;
                            try {
                                AssetManager am = ctx.getAssets();
                                InputStream is = am.open(waterMarkName);
                                waterMark = BitmapFactory.decodeStream(is);
                                is.close();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            int padding;
                            if (img_width >= MAX_WIDTH) {
                                padding = WATERMARK_LEFT_MARGIN;
                            } else {
                                // Integer arithmetic: an image 400 px wide gives a margin of 50 ×
                                // 400 / 800 = 25.
                                padding = WATERMARK_LEFT_MARGIN * img_width / MAX_WIDTH;
                            }

                            int waterMarkWidth = WATERMARK_WIDTH;
                            if (WATERMARG_YI4KP.equals(waterMarkName)) {
                                waterMarkWidth = WATERMARK_WIDTH_4KP;
                            }

                            // needAdapter is always true here, so the logo is scaled and
                            // addWaterMark places it by the margin rather than flush in the
                            // corner.
                            boolean needAdapter = true;
                            if (needAdapter) {
                                // Example at 400 px: 64 × 400 / 800 = 32 for the standard logo, 76
                                // × 400 / 800 = 38 for yi4kp.
                                int logoWidth = waterMarkWidth * img_width / MAX_WIDTH;
                                waterMark = MediaHelper.compress(waterMark, logoWidth);
                                Logger.print(TAG, "logoWidth = " + logoWidth);
                            }

                            Bitmap photo_src = MediaHelper.compress(shareInfo.getPath(), PICTURE_WIDTH);
                            // The output keeps the file name of the URL file, so sharing the same
                            // picture again overwrites the same cache file.
                            String path = addWaterMark(ctx, photo_src, padding, waterMark, new File(shareInfo.getUrl()).getName(), needAdapter);
                            Logger.print(TAG, "img_width ; " + img_width + " padding : " + padding + " down path = " + path);
                            if (!IsUtils.isNullOrEmpty(path)) {
                                // From here on the URL is the local watermarked file; only when
                                // setWidthAndHeight succeeds is the thumbnail built from it.
                                shareInfo.setUrl(path);
                                boolean wh = setWidthAndHeight();
                                if (!wh) {
                                    // Only a stack trace is printed. preLoadDataFinished is not
                                    // touched, so unless it is already true, buildShareInfo ends
                                    // through its timeout.
                                    throwError();
                                } else {
                                    doThumbCompress(path, ".jpg", new MediaHelper.CompressListener() {
                                        @Override
                                        public void onSuccess(String newPath) {
                                            shareInfo.setThumb(newPath);
                                            preLoadDataFinished = true;
                                        }

                                        @Override
                                        public void onFail() {
                                            preLoadDataFinished = false;
                                        }
                                    });
                                }
                            } else {
                                throwError();
                            }
                        }

                        // Creates and catches a Throwable only to log its stack trace; nothing
                        // reaches onError or the build listener.
                        private void throwError() {
                            try {
                                throw new Throwable("argument url & width & height maybe null or 0");
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * YIAC 3 maps to yi4kp.png and YDXJ 2 to yi4k.png. Every other model, YDXJ 1 included, falls
     * back to logo64.png.
     */
    private Func1<String, String> getWaterMark() {
        return new Func1<String, String>() {
            @Override
            public String call(String deviceModel) {
                String name;
                if(MODEL_3.equals(deviceModel)){
                    name =  WATERMARG_YI4KP;
                }
                else if(MODEL_2.equals(deviceModel)){
                    name = WATERMARG_YI4K;
                }
                else{
                    name = WATERMARK_64;
                }
                return name;
            }
        };
    }

    /**
     * A null or empty EXIF model is reported as MODEL_1. An IOException is passed on as an error.
     */
    private Observable<String> getDeviceModel(final String path) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String model = ExifUtil.getModel(path);
                    if (IsUtils.isNullOrEmpty(model)) {
                        subscriber.onNext(MODEL_1);
                    } else {
                        subscriber.onNext(model);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Fallback for onErrorReturn: any error from the EXIF read yields MODEL_1, and the stream then
     * completes.
     */
    private Func1<Throwable, String> catchError() {
        return new Func1<Throwable, String>() {
            @Override
            public String call(Throwable throwable) {
                return MODEL_1;
            }
        };
    }

    @Override
    public void buildShareInfo() {
        CustomerAsycTask.CUSTOM_THREAD_POOL_EXECUTOR.execute(new Runnable() {
            // Initialised when the Runnable is built, so the timeout counts from the
            // buildShareInfo call rather than from when the pool runs the task.
            long start = System.currentTimeMillis();

            @Override
            public void run() {
                // Checks every 200 ms. An interrupt is only logged, and polling continues.
                while (!preLoadDataFinished) {
                    try {
                        Thread.sleep(200L);
                        Logger.print(TAG, "------------- wait pre load --------------");
                        // On timeout, failure code 1006 is posted to the main thread and the loop
                        // exits with the flag still false, so the success branches below are
                        // skipped.
                        if (System.currentTimeMillis() - start > PRE_LOAD_MAX_TIME) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailure(1006);
                                }
                            });

                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (preLoadDataFinished) {
                    if (args.getOrigin() == 1) {
                        // Success for origin 1 is reported straight from the pool thread, not
                        // posted to the main thread.
                        notifyBuildSucceed();
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The upload request is started on the main thread; for this path
                                // the class reports success only from doRequestSuccess.
                                requestUploadUrl(2);
                            }
                        });
                    }
                }
            }
        });
    }


    @Override
    protected void doRequestSuccess(UploadSuccessEvent event) {
        // The local watermarked path is replaced by the result string of the upload event, and the
        // share text is then rebuilt.
        shareInfo.setUrl(event.getResult());

        shareInfo.setContent(getShareContent());

        notifyBuildSucceed();
    }

    /**
     * Draws the watermark onto a same-size ARGB_8888 copy of src and writes it as JPEG into the
     * share-thumbnail cache under pathName, returning that path or null. On the success path and
     * when the image is too short, src and watermark are recycled, so callers must not draw them
     * afterwards.
     */
    public static String addWaterMark(Context context, @NonNull Bitmap src,int padding, Bitmap watermark, String pathName, boolean needAdapter) {
        String tmp = null;
        try {
            File cacheDir = FileUtil.getShareThumbCache(context);
            String tmpFilePath = null;
            Bitmap backgroundImage = src;
            int width = backgroundImage.getWidth();
            int height = backgroundImage.getHeight();
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            int watermark_height = watermark.getHeight();
            // Top edge of the logo, which leaves padding between its bottom and the image bottom;
            // for example, height 300, logo height 32 and padding 25 give 243.
            int newH = height-watermark_height-padding;

            // An image no taller than logo plus margin produces no file; the null result is
            // handled by the caller as an error.
            if(newH <= 0) {
                backgroundImage.recycle();
                result.recycle();
                watermark.recycle();
                return null;
            }
            Canvas cv = new Canvas(result);
            cv.drawBitmap(backgroundImage, 0, 0, null);
            if (needAdapter) {
                cv.drawBitmap(watermark, padding, newH, null);
            } else {
                // Without adaptation the logo sits flush in the bottom-left corner, and padding is
                // ignored.
                cv.drawBitmap(watermark, 0, height - watermark_height, null);
            }
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
            // An existing file of the same name in the cache directory is overwritten.
            tmpFilePath = cacheDir.getAbsolutePath() + "/" + pathName;
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(tmpFilePath));
            try {
                // Quality 100 keeps JPEG loss to a minimum; the finally block closes the stream
                // even when compress or flush throws.
                result.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            tmp = tmpFilePath;
            backgroundImage.recycle();
            result.recycle();
            watermark.recycle();
        } catch (OutOfMemoryError e) {
            Logger.print("add watermark", e.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Logger.print(e.toString());
        }
        return tmp;
    }

    private void doThumbCompress(String path, String end, MediaHelper.CompressListener listener) {
        // The thumbnail is compressed to THUMB_WIDTH with a ".jpg" ending, and the listener's
        // outcome decides preLoadDataFinished.
        MediaHelper.compressPictureFromPath(ctx, path, THUMB_WIDTH, end, listener);
    }
}
