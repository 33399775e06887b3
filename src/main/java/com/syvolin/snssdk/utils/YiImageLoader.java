/*
 * Wraps Glide to load images into ImageViews, or to fetch bitmaps and files synchronously. Every
 * loadYiImage overload funnels into the six-argument form. That form builds one request that uses
 * the placeholder as the error image too, reports the outcome through an optional LoadCallback,
 * and then applies an optional YiImageConfig for caching, size, animation and cropping.
 * loadFileImage reuses this path by adding a file scheme prefix, while the sync methods block on
 * Glide's FutureTarget and return null on failure.
 */
package com.syvolin.snssdk.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class YiImageLoader {

    private static String SCHEME_FILE_PREF = ContentResolver.SCHEME_FILE + "://";

    public static void initGlide(Context ctx) {

    }

    public static void loadYiImage(Context ctx, String imageUrl, ImageView imageView, int defaultRes) {
        loadYiImage(ctx, imageUrl, imageView, defaultRes, null, null);
    }

    public static void loadYiImage(Context ctx, String imageUrl, ImageView imageView, int defaultRes, LoadCallback callback) {
        loadYiImage(ctx, imageUrl, imageView, defaultRes, callback, null);
    }

    public static void loadYiImage(Context ctx, String imageUrl, ImageView imageView, int defaultRes, YiImageConfig config) {
        loadYiImage(ctx, imageUrl, imageView, defaultRes, null, config);
    }

    /**
     * When the context is a finishing Activity, no load starts and the callback is never called.
     * Any other Context always proceeds.
     */
    public static void loadYiImage(Context ctx, String imageUrl, ImageView imageView, int defaultRes, final LoadCallback callback, YiImageConfig config) {
        if (ctx instanceof Activity) {
            Activity activity = (Activity)ctx;
            if (activity.isFinishing()) {
                return;
            }
        }

        DrawableRequestBuilder builder =  Glide.with(ctx)
                .load(imageUrl)
                .placeholder(defaultRes)
                .error(defaultRes)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (callback != null) callback.onError();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (callback != null) callback.onSuccess();
                        return false;
                    }
                });

        // Without a config the image appears unanimated. With a config it also stays unanimated
        // unless setAnim(true) was called, since needAnim defaults to false.
        if (config != null) {

            // noCache bypasses both the memory cache and the disk cache, so each load fetches the
            // source again.
            if (config.noCache) {
                builder = builder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
            }
            // Resizing only applies when both sides are positive; setResize(200, 0) leaves the
            // request at the view's natural size.
            if (config.width > 0 && config.height > 0) {
                builder.override(config.width, config.height);
            }

            if (!config.needAnim) {
                builder.dontAnimate();
            }

            if (config.centerCrop) {
                builder.centerCrop();
            }
        }
        else {
            builder.dontAnimate();
        }

        builder.into(imageView);
    }

    public static void loadFileImage(Context ctx, String file, ImageView imageView, int defaultRes) {
        loadFileImage(ctx, file, imageView, defaultRes, null);
    }

    public static void loadFileImage(Context ctx, String file, ImageView imageView, int defaultRes, YiImageConfig config) {
        loadYiImage(ctx, SCHEME_FILE_PREF + file, imageView, defaultRes, config);
    }

    /**
     * The uri string is parsed as given and loaded with default options: no placeholder, no
     * callback and Glide's default animation.
     */
    public static void loadMediaStore(Context ctx, String uri, ImageView imageView) {
        Glide.with(ctx)
                .loadFromMediaStore(Uri.parse(uri))
                .into(imageView);
    }

    /**
     * Blocks the calling thread until Glide decodes the image at its original size, so it must run
     * off the main thread. If the wait is interrupted or the load fails, it prints the stack trace
     * and returns null.
     */
    public static Bitmap syncLoadCameraBitmap(Context ctx, String url) {
        try {
            FutureTarget<Bitmap> futureTarget =
                    Glide.with(ctx)
                            .load(url)
                            .asBitmap()
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

            Bitmap bitmap = futureTarget.get();
            return bitmap;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same blocking full-size load as syncLoadCameraBitmap, with the same null result on
     * interruption or failure.
     */
    public static Bitmap syncLoadYiBitmap(Context ctx, String url) {
        try {

            FutureTarget<Bitmap> futureTarget =
                    Glide.with(ctx)
                            .load(url)
                            .asBitmap()
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

            Bitmap bitmap = futureTarget.get();
            return bitmap;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Optional hook for loadYiImage: onError fires when Glide reports a load exception, and
     * onSuccess fires when the image is ready. In both cases Glide still updates the view.
     */
    public interface LoadCallback {
        void onSuccess();
        void onError();
    }

    /**
     * Decodes to a bitmap at ARGB_8888 and caches both the source and the result on disk unless
     * the config disables caching.
     */
    public static void loadYiImageByARGB8888(Context ctx, String url, ImageView imageView, final int defaultRes, @NonNull YiImageConfig cfg) {
        // Unlike loadYiImage, this skips the finishing-activity check, the animation flag and any
        // callback, so every load is unanimated. cfg must not be null, since its fields are read
        // without a check.
        DrawableTypeRequest<String> request = Glide.with(ctx).load(url);
        BitmapRequestBuilder<String, Bitmap> builder = request.asBitmap()
                .placeholder(defaultRes).diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(defaultRes)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .dontAnimate();
        // Turning caching off here replaces the ALL strategy set above with NONE, because the
        // later diskCacheStrategy call takes effect.
        if (cfg.noCache) {
            builder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (cfg.width > 0 && cfg.height > 0) {
            builder.override(cfg.width, cfg.height);
        }
        if (cfg.centerCrop) {
            builder.centerCrop();
        }
        builder.into(imageView);
    }
    /**
     * Waits at most 20 seconds for Glide to fetch the original bytes into a file and returns that
     * file. On timeout, interruption or load failure it prints the stack trace and returns null.
     * The wait blocks, so call this off the main thread.
     */
    @Nullable
    public static File downloadImageOnly(@NonNull Context ctx, @NonNull String url) {
        File resultFile = null;
        DrawableTypeRequest request = Glide.with(ctx).load(url);
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        try {
            FutureTarget<File> future = request.downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            resultFile = future.get(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return resultFile;
    }

    /**
     * Options read by the load methods. Get an instance through instance() and chain the setters,
     * for example instance().setResize(120, 120).setCenterCrop(true). The defaults are no crop, no
     * animation, caching on and no resize.
     */
    public static class YiImageConfig {
        private boolean centerCrop;
        private boolean needAnim=false;
        private boolean noCache;
        private boolean isCacheAll=false;
        private int width;
        private int height;

        public boolean isCacheAll() {
            return isCacheAll;
        }

        public void setCacheAll(boolean cacheAll) {
            isCacheAll = cacheAll;
        }

        private YiImageConfig(){

        }

        public static YiImageConfig instance(){
            return new YiImageConfig();
        }

        public YiImageConfig setCenterCrop(boolean bFlag){
            this.centerCrop=bFlag;
            return this;
        }

        public YiImageConfig setNoCache(boolean bFlag){
            this.noCache=bFlag;
            return this;
        }

        /**
         * Both values must be positive to take effect; a zero or negative side leaves the load
         * unresized.
         */
        public YiImageConfig setResize(int width,int height){
            this.width=width;
            this.height=height;
            return this;
        }

        public YiImageConfig setAnim(boolean boAnim){
            this.needAnim=boAnim;
            return this;
        }
    }

}
