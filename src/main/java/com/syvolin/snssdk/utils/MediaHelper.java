/*
 * Turns bitmaps, image files, video frames and remote images into files in the share-thumbnail
 * cache and reports each outcome through CompressListener. Target paths come from the two
 * getShareThumbFilePath overloads: one builds the name from the current time, the other from a
 * name the caller gives. Bitmaps reach disk through createPictureFromBitmap, which picks JPEG or
 * PNG from the suffix. The compress overloads fit a bitmap to a width limit before it is written.
 * Listeners run on the caller's thread, except after a download in createLocalPathFormUrl, which
 * runs on the AsyncTask thread pool.
 */
package com.syvolin.snssdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.syvolin.snssdk.common.util.FileUtil;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.MD5Util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaHelper {

    private static final String TAG = MediaHelper.class.getName();

    /**
     * Names the file after the MD5 of the URL, so a repeated URL finds its file and succeeds
     * without loading. On a miss the image loads synchronously, which blocks the caller. Empty or
     * null URLs fail before any hashing.
     */
    public static void createUrlCacheThumb(Context ctx, @NonNull String cacheUrl, String prefix, CompressListener listener) {
        if(TextUtils.isEmpty(cacheUrl)) {
            listener.onFail();
        }else {
            String path = getShareThumbFilePath(ctx, MD5Util.MD5(cacheUrl), prefix);
            if(new File(path).exists()) {
                listener.onSuccess(path);
            }else {
                Bitmap bitmap = YiImageLoader.syncLoadYiBitmap(ctx, cacheUrl);
                createPictureFromBitmap(bitmap, path, listener, prefix);
            }
        }
    }

    /**
     * The path is returned even when writing fails, so only the listener tells whether the file
     * exists.
     */
    public static String createShareThumbnail(Context ctx, Bitmap bitmap, CompressListener listener, String prefix) {
        String path = getShareThumbFilePath(ctx, prefix);
        createPictureFromBitmap(bitmap, path, listener, prefix);
        return path;
    }

    private static String getShareThumbFilePath(Context ctx, String prefix) {
        File cacheDir = FileUtil.getShareThumbCache(ctx);
        // The suffix is appended last and acts as the extension that createPictureFromBitmap
        // checks for ".jpg".
        String filePath = cacheDir.getAbsolutePath() + "/share_thumbnail_" + DateUtil2.formatToNormalStyleV2(System.currentTimeMillis()) + prefix;
        return filePath;
    }
    private static String getShareThumbFilePath(Context ctx, String fileName, String prefix) {
        File cacheDir = FileUtil.getShareThumbCache(ctx);
        String filePath = cacheDir.getAbsolutePath() + "/share_thumbnail_" + fileName + prefix;
        return filePath;
    }

    /**
     * save bitmap as picture file at path
     * @param bitmap
     * @param path
     * @param listener
     * @param prefix
     */
    public static void createPictureFromBitmap(Bitmap bitmap, @NonNull String path, CompressListener listener, @NonNull String prefix) {
        if(null == bitmap) {
            listener.onFail();
        } else {
            try {
                ByteArrayOutputStream dataByte=new ByteArrayOutputStream();
                Bitmap.CompressFormat fmt = Bitmap.CompressFormat.PNG;
                // Only the exact suffix ".jpg" selects JPEG; any other suffix, including ".jpeg"
                // or ".JPG", writes PNG data.
                if(prefix.equals(".jpg")) {
                    fmt = Bitmap.CompressFormat.JPEG;
                }
                // Encodes at quality 100 into memory and decodes back as ARGB_8888, so the file is
                // written from a fresh copy in that layout rather than from the caller's bitmap.
                // JPEG output is therefore encoded twice.
                bitmap.compress(fmt, 100, dataByte);

                BitmapFactory.Options options=new BitmapFactory.Options();
                options.inPreferredConfig= Bitmap.Config.ARGB_8888;
                Bitmap targetBitmap = BitmapFactory.decodeByteArray(dataByte.toByteArray(), 0,
                        dataByte.size(), options);

                // Creates or truncates the file. The inner finally closes it even if compress or
                // flush throws, and the IOException then reaches the outer catch, so onSuccess
                // comes only after a full write.
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path));
                try {
                    targetBitmap.compress(fmt, 100, bos);

                    bos.flush();
                } finally {
                    bos.close();
                }
                if(null != listener){
                    listener.onSuccess(path);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if(null != listener){
                    listener.onFail();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if(null != listener){
                    listener.onFail();
                }
            }
        }
    }
    /**
     * compress picture from picture path
     * @param ctx
     * @param path
     * @param width
     * @param prefix
     * @param listener
     */
    public static void compressPictureFromPath(Context ctx, @NonNull String path, @NonNull int width, String prefix, CompressListener listener) {
        // Writes under a new time-based path and leaves the source file as it is.
        String targetPath =getShareThumbFilePath(ctx, prefix);
        Bitmap bitmap = compress(path, width);

        createPictureFromBitmap(bitmap, targetPath, listener, prefix);
    }
    /**
     * compress picture from picture path
     * @param path
     * @param width  width limit
     * @return bitmap
     */
    public static Bitmap compress(@NonNull String path, @NonNull int width) {

        // Decodes the full image, then fits it to the width limit while keeping the aspect ratio.
        // A limit of 720 turns 1440x1080 into 720x540 (720*1080/1440) and leaves 600x400 as is. A
        // limit of 0 or less returns the decoded bitmap unscaled.
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inPreferredConfig= Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        Bitmap sourceBitmap = BitmapFactory.decodeFile(path, options);

        int wh = options.outWidth;
        int ht = options.outHeight;
        if(width > 0) {
            int ww;
            int hh;
            if(wh > width) {
                //compress picture
                ww = width;
                // Multiplying before dividing truncates only once: width 333 on a 1000x500 image
                // gives 333*500/1000 = 166.
                hh = (width *ht/wh);
            }else {
                ww = wh;
                hh = ht;
            }
            // extractThumbnail scales and center-crops to exactly ww by hh. Because the target
            // keeps the source ratio up to rounding, little is cropped.
            sourceBitmap = ThumbnailUtils.extractThumbnail(sourceBitmap, ww, hh);
        }
        return sourceBitmap;
    }

    public static Bitmap compress(@NonNull Bitmap source, @NonNull int width) {
        Bitmap sourceBitmap = source;

        if(width > 0) {
            int wh = sourceBitmap.getWidth();
            int ht = sourceBitmap.getHeight();
            int ww;
            int hh;
            if(wh > width) {
                //compress picture
                ww = width;
                hh = (width *ht/wh);
            }else {
                ww = wh;
                hh = ht;
            }
            sourceBitmap = ThumbnailUtils.extractThumbnail(sourceBitmap, ww, hh);
        }
        return sourceBitmap;
    }
    /**
     * Unlike compress, a width of 0 or less fails here instead of keeping full size. A video that
     * yields no MINI_KIND frame also fails.
     */
    public static void compressVideoPictureFromPath(Context ctx, @NonNull String path, @NonNull int width, String prefix, CompressListener listener) {
        String targetPath = getShareThumbFilePath(ctx, prefix);
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if(bitmap != null && width > 0) {
            int wh = bitmap.getWidth();
            int ht = bitmap.getHeight();
            int ww;
            int hh;
            if(wh > width) {
                //compress picture
                ww = width;
                hh = (width *ht/wh);
            }else {
                ww = wh;
                hh = ht;
            }
            Bitmap compressBitmap = ThumbnailUtils.extractThumbnail(bitmap, ww, hh);
            createPictureFromBitmap(compressBitmap, targetPath, listener, prefix);
        } else {
            listener.onFail();
        }
    }

    /**
     * A cached file succeeds synchronously. Otherwise the download runs on the AsyncTask thread
     * pool and the listener is called from a pool thread, so UI work in it must be posted back.
     * Success reports the downloaded file's path, not targetPath.
     */
    public static void createLocalPathFormUrl(@NonNull final Context ctx, @NonNull final String url, @NonNull final String prefix, final CompressListener listener) {
        final String targetPath = FileUtil.getVEStickerCachePath(ctx, url, prefix);
        Logger.print(TAG, "createLocalPathFormUrl targetPath = " + targetPath);
        if(new File(targetPath).exists()) {
            listener.onSuccess(targetPath);
        }else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    File imgFile = YiImageLoader.downloadImageOnly(ctx, url);
                    if(imgFile != null && imgFile.exists()) {
                        listener.onSuccess(imgFile.getAbsolutePath());
                    }else {
                        listener.onFail();
                    }
                }
            });
        }
    }

    /**
     * 将Bitmap转换成byte数组，如果入参reccyle为true，则回收Bitmap
     *
     * @param bmp
     * @param needRecycle
     * @return
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        // Always encodes JPEG at quality 100, which drops any alpha. Recycling is possible here
        // because the bytes are already in the stream.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public interface CompressListener {
        public void onSuccess(String path);
        public void onFail();
    }
}
