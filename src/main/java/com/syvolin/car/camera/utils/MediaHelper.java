/*
 * Reads video metadata (duration, width, height, rotation), builds FileInfo records, and writes
 * scaled thumbnail images into the share-thumbnail cache directory. Each metadata getter reads the
 * file directly with MediaMetadataRetriever when no Context is passed, and otherwise delegates to
 * VEMediaUtil. The thumbnail paths all end in createPictureFromBitmap, which encodes a bitmap to a
 * file named by one of the two getShareThumbFilePath overloads. That method reports the outcome
 * through a CompressListener on the calling thread. Several of these methods recycle the bitmaps
 * they are given, so callers must not reuse them afterwards.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.videoclip.util.VEMediaUtil;
import com.syvolin.snssdk.common.util.MD5Util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class MediaHelper {
    private static final String TAG = MediaHelper.class.getName();
    /**
     * These defaults are parsed back into numbers when a metadata read fails, so a failed read
     * yields 0. They are public and non-final, so other code can change the fallback at runtime.
     */
    public static String DEFAULT_VIDEO_WIDTH = "0";
    public static String DEFAULT_VIDEO_HEIGHT = "0";
    public static String DEFAULT_VIDEO_LENGTH = "0";

    public static int getImageWidth(String imgPath) {
        return VEMediaUtil.getImageWidth(imgPath);
    }

    public static int getImageHeight(String imgPath) {
        return VEMediaUtil.getImageHeight(imgPath);
    }

    /**
     * Without a Context, the duration metadata is in milliseconds and is integer-divided to whole
     * seconds, e.g. "12345" gives 12. A missing key makes parseInt(null) throw, which also falls
     * back to DEFAULT_VIDEO_LENGTH. With a Context, the long from VEMediaUtil is cast to int
     * unchanged.
     */
    public static int getDurationInteger(Context context, @Nullable String path) {
        int duration;
        if (context == null) {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(path);
                String dura = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = Integer.parseInt(dura) / 1000;
            } catch (Exception e) {
                e.printStackTrace();
                duration = Integer.parseInt(DEFAULT_VIDEO_LENGTH);
            } finally {
                try { retr.release(); } catch (Exception releaseError) { releaseError.printStackTrace(); } // release() throws IOException since API 29
            }
        } else {
            duration = (int) VEMediaUtil.getDurationLong(context, path);
        }

        return duration;
    }

    @Nullable
    public static String getDurationString(Context context, @Nullable String path) {
        // Returns the raw millisecond string from the retriever, or null when the file cannot be
        // opened or the key is absent; no default is substituted here.
        String duration = null;
        if (context == null) {
            MediaMetadataRetriever m = new MediaMetadataRetriever();
            try {
                m.setDataSource(path);
                duration = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try { m.release(); } catch (Exception releaseError) { releaseError.printStackTrace(); } // release() throws IOException since API 29
            }
        } else {
            duration = VEMediaUtil.getDurationString(context, path);
        }
        return duration;
    }

    /**
     * The return inside try still runs the finally block, so the retriever is released before the
     * width is returned. Unparseable or absent metadata falls back to DEFAULT_VIDEO_WIDTH.
     */
    public static float getWidth(Context context, String path) {
        float width;

        if (context == null) {
            MediaMetadataRetriever m = new MediaMetadataRetriever();
            try {
                m.setDataSource(path);
                String strWidth = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                width = Float.parseFloat(strWidth);
                return width;
            } catch (Exception e) {
                e.printStackTrace();
                width = Float.parseFloat(DEFAULT_VIDEO_WIDTH);
            } finally {
                try { m.release(); } catch (Exception releaseError) { releaseError.printStackTrace(); } // release() throws IOException since API 29
            }
        } else {
            width = VEMediaUtil.getWidth(context, path);
        }

        return width;
    }

    /**
     * Mirrors getWidth for the height key, with the same release-before-return order and the same
     * fallback.
     */
    public static float getHeight(Context context, String path) {
        float height;
        if (context == null) {
            MediaMetadataRetriever m = new MediaMetadataRetriever();
            try {
                m.setDataSource(path);
                String strHeight = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                height = Float.parseFloat(strHeight);
                return height;
            } catch (Exception e) {
                e.printStackTrace();
                height = Float.parseFloat(DEFAULT_VIDEO_HEIGHT);
            } finally {
                try { m.release(); } catch (Exception releaseError) { releaseError.printStackTrace(); } // release() throws IOException since API 29
            }
        } else {
            height = VEMediaUtil.getHeight(context, path);
        }
        return height;
    }

    /**
     * Always returns a FileInfo, never null. Fields are filled in order, so a throw stops the
     * rest: a non-video file with no duration key makes Long.valueOf(null) throw before any field
     * is set. getAllMediaInfo relies on this and drops entries whose width was not filled.
     */
    public static FileInfo getFileInfo(String videoPath) {
        FileInfo videoModel = new FileInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // 设置视频路径
            retriever.setDataSource(videoPath);
            // 获取视频时长
            videoModel.duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoModel.fileName = new File(videoPath).getName();
            videoModel.filePath = videoPath;
            videoModel.time = new File(videoPath).lastModified();
            videoModel.height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            videoModel.width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoModel.size = new File(videoPath).length();
            videoModel.type = "video";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { retriever.release(); } catch (Exception releaseError) { releaseError.printStackTrace(); } // release() throws IOException since API 29
        }

        return videoModel;
    }

    /**
     * setDataSource runs before the SDK check, so on older APIs a file the retriever cannot open
     * also skips the VEMediaUtil fallback. The result is null on any failure.
     */
    @Nullable
    public static String getVideoRotate(@Nullable Context ctx, @Nullable String path) {
        String mRotate = null;
        MediaMetadataRetriever m = new MediaMetadataRetriever();
        try {
            m.setDataSource(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mRotate = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            } else {
                mRotate = VEMediaUtil.getVideoRotate(ctx, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { m.release(); } catch (Exception releaseError) { releaseError.printStackTrace(); } // release() throws IOException since API 29
        }
        return mRotate;
    }

    /**
     * The cache name is the MD5 of the path plus the suffix, so repeated calls for the same URL
     * reuse the file written the first time. The callback is invoked without a null check, so it
     * must be non-null.
     */
    public static void createUrlCacheThumb(Context ctx, @NonNull String path, String suffix, MediaHelper.CompressListener callback) {
        // 优先在本地查看是否存在
        String filePath = getShareThumbFilePath(ctx, MD5Util.MD5(path), suffix);
        File existFile = new File(filePath);

        if (existFile.exists()) {
            callback.onSuccess(filePath);
        } else {
            // 在本地没有的话去网络去请求图片
            try {
                // get() on the Glide future blocks the calling thread until the full-size image
                // has loaded, or throws one of the two caught exceptions.
                Bitmap bitmap = Glide.with(ctx)
                        .load(path)
                        .asBitmap()
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                createPictureFromBitmap(bitmap, filePath, callback, suffix);
            } catch (InterruptedException e) {
                e.printStackTrace();
                callback.onFail();
            } catch (ExecutionException e) {
                e.printStackTrace();
                callback.onFail();
            }
        }
    }

    /**
     * The path is returned as soon as the write call returns, whether or not it succeeded; only
     * the listener reports the real outcome.
     */
    public static String createShareThumbnail(Context ctx, Bitmap bitmap, MediaHelper.CompressListener listener, String suffix) {
        String path = getShareThumbFilePath(ctx, suffix);
        MediaHelper.createPictureFromBitmap(bitmap, path, listener, suffix);
        return path;
    }

    /**
     * The name is built from the current time as formatted by DateUtil, so whether two calls get
     * distinct files depends on that format's resolution.
     */
    private static String getShareThumbFilePath(Context ctx, String suffix) {
        File dir = FileUtils.getShareThumbCache(ctx);
        return dir.getAbsolutePath() + "/share_thumbnail_" + DateUtil.formatToNormalStyleV2(System.currentTimeMillis()) + suffix;
    }

    /**
     * Names the file by the caller's key (an MD5 digest in createUrlCacheThumb) instead of the
     * time, so the same key always maps to the same file.
     */
    private static String getShareThumbFilePath(Context ctx, String path, String suffix) {
        File dir = FileUtils.getShareThumbCache(ctx);
        return dir.getAbsolutePath() + "/share_thumbnail_" + path + suffix;
    }

    /**
     * Only the exact suffix ".jpg" selects JPEG; anything else, including ".jpeg" or ".JPG", is
     * written as PNG. A null bitmap calls listener.onFail() without checking the listener for
     * null, while the later branches do check it.
     */
    public static void createPictureFromBitmap(Bitmap bitmap, @NonNull String path, MediaHelper.CompressListener listener, @NonNull String suffix) {
        if (bitmap == null) {
            listener.onFail();
        } else {
            try {
                ByteArrayOutputStream dataByte = new ByteArrayOutputStream();

                Bitmap.CompressFormat formatSuffix;
                if (suffix.equals(".jpg")) {
                    formatSuffix = Bitmap.CompressFormat.JPEG;
                } else {
                    formatSuffix = Bitmap.CompressFormat.PNG;
                }
                // The bitmap is encoded once into memory and decoded back as ARGB_8888, and that
                // decoded copy is what gets written. The quality value of 100 is ignored for PNG,
                // which is lossless.
                bitmap.compress(formatSuffix, 100, dataByte);
                BitmapFactory.Options options = new BitmapFactory.Options();
                //设置bitmap内部缓存的格式即可
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bm = BitmapFactory.decodeByteArray(dataByte.toByteArray(), 0,
                        dataByte.size(), options);

                // FileOutputStream truncates any existing file at this path, so a timestamp
                // collision overwrites the earlier thumbnail.
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path));
                try {
                    bm.compress(formatSuffix, 100, bos);

                    // Both the caller's bitmap and the intermediate copy are recycled here, after
                    // encoding and before the stream is flushed and closed.
                    bitmap.recycle();
                    bm.recycle();

                    bos.flush();
                } finally {
                    bos.close();
                }
                if (listener != null) {
                    listener.onSuccess(path);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFail();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFail();
                }
            }
        }
    }

    /**
     * Decodes and scales the source image with matrixCompress, then writes it to a new
     * timestamp-named cache file.
     */
    public static void compressPictureFromPath(Context ctx, @NonNull String path, @NonNull int width, String suffix, MediaHelper.CompressListener listener) {
        String filePath = getShareThumbFilePath(ctx, suffix);
        Bitmap bitmap = matrixCompress(path, width);
        createPictureFromBitmap(bitmap, filePath, listener, suffix);
    }

    /**
     * inJustDecodeBounds is false, so the whole image is decoded and outWidth/outHeight are filled
     * as a side effect. Width is capped at pixelW and height keeps the aspect ratio, e.g.
     * 4000x3000 with pixelW 1080 gives 1080x810. Narrower images keep their size, and pixelW <= 0
     * returns the full decode.
     */
    public static Bitmap compress(@NonNull String fileName, @NonNull int pixelW) {

        BitmapFactory.Options ops = new BitmapFactory.Options();
        //设置bitmap内部缓存的格式即可
        ops.inPreferredConfig = Bitmap.Config.ARGB_8888;
        ops.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(fileName, ops);
        int wh = ops.outWidth;
        int ht = ops.outHeight;
        if (pixelW > 0) {
            int outW, outH;
            if (wh > pixelW) {
                outW = pixelW;
                outH = pixelW * ht / wh;
            } else {
                outW = wh;
                outH = ht;
            }
            // The target has the source aspect ratio, so extractThumbnail's centre crop removes at
            // most the rows lost to integer rounding.
            bm = ThumbnailUtils.extractThumbnail(bm, outW, outH);
        }
        return bm;
    }

    /**
     * Uses the same target size as compress(String, int), but scales with a filtered Matrix.
     * Integer division truncates the height, e.g. 1000x333 with pixelW 500 gives 500x166, a height
     * scale of about 0.4985 against 0.5 for the width.
     */
    public static Bitmap matrixCompress(@NonNull String fileName, @NonNull int pixelW) {

        BitmapFactory.Options ops = new BitmapFactory.Options();
        //设置bitmap内部缓存的格式即可
        ops.inPreferredConfig = Bitmap.Config.ARGB_8888;
        ops.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(fileName, ops);
        int wh = ops.outWidth;
        int ht = ops.outHeight;
        if (pixelW > 0) {
            int newWidth, newHeight;
            if (wh > pixelW) {
                newWidth = pixelW;
                newHeight = pixelW * ht / wh;
            } else {
                newWidth = wh;
                newHeight = ht;
            }
            float scaleWidth = ((float) newWidth) / wh;
            float scaleHeight = ((float) newHeight) / ht;

            // 创建操作图片用的matrix对象
            Matrix matrix = new Matrix();
            // 缩放图片动作
            matrix.postScale(scaleWidth, scaleHeight);

            // 创建新的图片
            Bitmap resizedbitmap = Bitmap.createBitmap(bm, 0, 0, wh, ht, matrix, true);
            // The full-size decode is recycled once the scaled copy exists, so only the returned
            // bitmap stays valid.
            bm.recycle();
            bm = resizedbitmap;
        }
        return bm;
    }

    /**
     * Applies the same width cap to an in-memory bitmap. Unlike matrixCompress it does not recycle
     * its input, and with pixelW <= 0 it returns that same bitmap.
     */
    public static Bitmap compress(@NonNull Bitmap bitmap, @NonNull int pixelW) {
        if (pixelW > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int outW, outH;
            if (width > pixelW) {
                outW = pixelW;
                outH = pixelW * height / width;
            } else {
                outW = width;
                outH = height;
            }
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, outW, outH);
        }
        return bitmap;
    }

    /**
     * Takes a MINI_KIND frame from the video and scales it like matrixCompress. Unlike the image
     * paths, a width <= 0 calls onFail instead of keeping the original size. A null frame also
     * calls onFail, and listener must be non-null for either case.
     */
    public static void compressVideoPictureFromPath(Context ctx, @NonNull String path, @NonNull int width, String suffix, MediaHelper.CompressListener listener) {
        String filePath = getShareThumbFilePath(ctx, suffix);
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,
                MediaStore.Video.Thumbnails.MINI_KIND);

        if (null != bitmap && width > 0) {
            int actWidth = bitmap.getWidth();
            int actHeight = bitmap.getHeight();

            int compressW, compressH;
            if (actWidth > width) {
                compressW = width;
                compressH = width * actHeight / actWidth;
            } else {
                compressW = actWidth;
                compressH = actHeight;
            }

            // 计算缩放比例
            float scaleWidth = ((float) compressW) / actWidth;
            float scaleHeight = ((float) compressH) / actHeight;

            // 创建操作图片用的matrix对象
            Matrix matrix = new Matrix();
            // 缩放图片动作
            matrix.postScale(scaleWidth, scaleHeight);

            // 创建新的图片
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, actWidth,
                    actHeight, matrix, true);
            // The unscaled frame is freed here; createPictureFromBitmap later recycles the resized
            // one.
            bitmap.recycle();
            createPictureFromBitmap(resizedBitmap, filePath, listener, suffix);
        } else {
            listener.onFail();
        }
    }

    /**
     * Always encodes JPEG at quality 100. Recycling happens after compress has copied the pixels
     * into the stream, so the returned bytes stay valid.
     */
    public static byte[] bmpToByteArray(Bitmap bmp,
                                        boolean needRecycle) {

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


    /**
     * Called on the thread that ran the helper method, exactly once per request: onSuccess with
     * the written file path, or onFail.
     */
    public interface CompressListener {
        void onSuccess(String filePath);

        void onFail();
    }

    /**
     * Sends the scan broadcast through the application context from UIUtils, so callers need no
     * Context of their own.
     */
    public static void galleryAddMedia(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        UIUtils.getContext().sendBroadcast(mediaScanIntent);
    }
}
