/*
 * Reads video and image metadata and writes share thumbnails, mirroring MediaHelper's thumbnail
 * methods and reporting through MediaHelper.CompressListener. Each video getter creates its own
 * MediaMetadataRetriever, reads one key, parses it and releases the retriever in a finally block.
 * When anything throws, it falls back to one of the DEFAULT_ strings. Image sizes come from
 * bounds-only decodes that load no pixels. The thumbnail writers share the cache paths from the
 * two getShareThumbFilePath overloads, and createLocalPathFormUrl may call its listener from a
 * pool thread.
 */
package com.syvolin.snssdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.syvolin.snssdk.common.util.DateUtil;
import com.syvolin.snssdk.common.util.FileUtil;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.MD5Util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaUtil {
    public static final String TAG = MediaUtil.class.getName();
    /**
     * These fallbacks are parsed when metadata extraction throws. They are public and mutable, and
     * must stay numeric, because their parse in the catch block is not guarded.
     */
    public static String DEFAULT_VIDEO_WIDTH = "0";
    public static String DEFAULT_VIDEO_HEIGHT = "0";
    public static String DEFAULT_VIDEO_LENGTH = "0";

    public static int getDurationInteger(Context context, @Nullable String path) {
        int result = 0;
        if (context == null) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Duration metadata is in milliseconds, and integer division truncates to whole
                // seconds, so 65400 becomes 65. A missing key gives null, which fails parsing and
                // lands in the fallback.
                result = Integer.parseInt(duration) / 1000;
            } catch (Exception e) {
                e.printStackTrace();
                result = Integer.parseInt(DEFAULT_VIDEO_LENGTH);
            } finally {
                try { mmr.release(); } catch (Exception releaseError) { releaseError.printStackTrace(); } // release() throws IOException since API 29
            }
        }
        return result;
    }

    public static float getWidth(Context context, String path) {
        float result = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // Parsed as a float although the metadata is a whole pixel count, so "1920" gives
            // 1920.0.
            result = Float.parseFloat(width);
        } catch (Exception ex) {
            ex.printStackTrace();
            result = Float.parseFloat(DEFAULT_VIDEO_WIDTH);
        } finally {
            try { mmr.release(); } catch (Exception releaseError) { releaseError.printStackTrace(); } // release() throws IOException since API 29
        }

        return result;
    }

    public static float getHeight(Context context, String path) {
        float result = 0;
        if (context == null) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // A missing height key returns null, which fails parsing and falls back to
                // DEFAULT_VIDEO_HEIGHT.
                result = Float.parseFloat(height);
            } catch (Exception ex) {
                ex.printStackTrace();
                result = Float.parseFloat(DEFAULT_VIDEO_HEIGHT);
            } finally {
                try { mmr.release(); } catch (Exception releaseError) { releaseError.printStackTrace(); } // release() throws IOException since API 29
            }
        }
        return result;
    }

    /**
     * 采集录制视频的旋转角度
     *
     * @param ctx
     * @param path
     * @return 顺时针旋转的度数；API 17 以下返回空串，出错返回 null
     */
    @Nullable
    public static String getVideoRotate(@Nullable Context ctx, @Nullable String path) {
        // The data source is set before the API check, so an unreadable path returns null even
        // below API 17. The rotation key exists only from API 17, hence the empty string on older
        // levels. A file without the key also gives null.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            if (android.os.Build.VERSION.SDK_INT < 17) {
                return "";
            }
            return mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try { mmr.release(); } catch (Exception releaseError) { releaseError.printStackTrace(); } // release() throws IOException since API 29
        }
    }

    public static void createUrlCacheThumb(Context ctx, @NonNull String cacheUrl, String prefix, MediaHelper.CompressListener listener) {
        // Unlike MediaHelper's version, the URL is hashed without an emptiness check. A repeated
        // URL finds its MD5-named file and succeeds without loading; a miss loads synchronously on
        // the calling thread.
        String path = getShareThumbFilePath(ctx, MD5Util.MD5(cacheUrl), prefix);
        if (new File(path).exists()) {
            listener.onSuccess(path);
        } else {
            Bitmap bitmap = YiImageLoader.syncLoadYiBitmap(ctx, cacheUrl);
            createPictureFromBitmap(bitmap, path, listener, prefix);
        }
    }

    public static String createShareThumbnail(Context ctx, Bitmap bitmap, MediaHelper.CompressListener listener, String prefix) {
        String path = getShareThumbFilePath(ctx, prefix);
        createPictureFromBitmap(bitmap, path, listener, prefix);
        return path;
    }

    private static String getShareThumbFilePath(Context ctx, String prefix) {
        File cacheDir = FileUtil.getShareThumbCache(ctx);
        // The formatted current time makes the name; the suffix comes last and doubles as the
        // extension checked for ".jpg".
        String filePath = cacheDir.getAbsolutePath() + "/share_thumbnail_" + DateUtil.formatToNormalStyleV2(System.currentTimeMillis()) + prefix;
        return filePath;
    }

    private static String getShareThumbFilePath(Context ctx, String fileName, String prefix) {
        File cacheDir = FileUtil.getShareThumbCache(ctx);
        String filePath = cacheDir.getAbsolutePath() + "/share_thumbnail_" + fileName + prefix;
        return filePath;
    }

    /**
     * save bitmap as picture file at path
     *
     * @param bitmap
     * @param path
     * @param listener
     * @param prefix
     */
    public static void createPictureFromBitmap(Bitmap bitmap, @NonNull String path, MediaHelper.CompressListener listener, @NonNull String prefix) {
        // Re-encodes at quality 100, decodes back as ARGB_8888 and writes that copy. Only the
        // exact suffix ".jpg" gives JPEG; anything else gives PNG.
        if (null == bitmap) {
            listener.onFail();
        } else {
            BufferedOutputStream bos = null;
            try {
                ByteArrayOutputStream dataByte = new ByteArrayOutputStream();
                Bitmap.CompressFormat fmt = Bitmap.CompressFormat.PNG;
                if (prefix.equals(".jpg")) {
                    fmt = Bitmap.CompressFormat.JPEG;
                }
                bitmap.compress(fmt, 100, dataByte);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap targetBitmap = BitmapFactory.decodeByteArray(dataByte.toByteArray(), 0,
                        dataByte.size(), options);

                // Assigned before writing so the finally block can close the file when compress or
                // flush throws.
                bos = new BufferedOutputStream(new FileOutputStream(path));
                targetBitmap.compress(fmt, 100, bos);

                bos.flush();
                bos.close();
                if (null != listener) {
                    listener.onSuccess(path);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (null != listener) {
                    listener.onFail();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (null != listener) {
                    listener.onFail();
                }
            } finally {
                // Also runs after the normal close in the try block; close errors are printed and
                // dropped.
                if (bos != null) {
                    try { bos.close(); } catch (IOException closeError) { closeError.printStackTrace(); }
                }
            }
        }
    }

    /**
     * compress picture from picture path
     *
     * @param ctx
     * @param path
     * @param width
     * @param prefix
     * @param listener
     */
    public static void compressPictureFromPath(Context ctx, @NonNull String path, @NonNull int width, String prefix, MediaHelper.CompressListener listener) {
        // Decodes and fits the source image, then writes it under a new time-based path and leaves
        // the source file as it is.
        String targetPath = getShareThumbFilePath(ctx, prefix);
        Bitmap bitmap = compress(path, width);

        createPictureFromBitmap(bitmap, targetPath, listener, prefix);
    }

    /**
     * compress picture from picture path
     *
     * @param path
     * @param width width limit
     * @return bitmap
     */
    public static Bitmap compress(@NonNull String path, @NonNull int width) {

        // Decodes the full pixels, then fits the image to the width limit while keeping the aspect
        // ratio. A limit of 540 turns 1080x1920 into 540x960 (540*1920/1080). Narrower images keep
        // their size, and a limit of 0 or less returns the bitmap unscaled.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        Bitmap sourceBitmap = BitmapFactory.decodeFile(path, options);

        int wh = options.outWidth;
        int ht = options.outHeight;
        if (width > 0) {
            int ww;
            int hh;
            if (wh > width) {
                //compress picture
                ww = width;
                hh = (width * ht / wh);
            } else {
                ww = wh;
                hh = ht;
            }
            // extractThumbnail scales and center-crops to exactly ww by hh.
            sourceBitmap = ThumbnailUtils.extractThumbnail(sourceBitmap, ww, hh);
        }
        return sourceBitmap;
    }

    public static Bitmap compress(@NonNull Bitmap source, int width) {
        // Same fitting as the path overload, but reads the size from the bitmap itself.
        Bitmap sourceBitmap = source;

        if (width > 0) {
            int wh = sourceBitmap.getWidth();
            int ht = sourceBitmap.getHeight();
            int ww;
            int hh;
            if (wh > width) {
                //compress picture
                ww = width;
                hh = (width * ht / wh);
            } else {
                ww = wh;
                hh = ht;
            }
            sourceBitmap = ThumbnailUtils.extractThumbnail(sourceBitmap, ww, hh);
        }
        return sourceBitmap;
    }

    public static void compressVideoPictureFromPath(Context ctx, @NonNull String path, @NonNull int width, String prefix, MediaHelper.CompressListener listener) {
        String targetPath = getShareThumbFilePath(ctx, prefix);
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        // A null frame or a width of 0 or less fails here, unlike compress, which keeps full size
        // for such widths.
        if (bitmap != null && width > 0) {
            int wh = bitmap.getWidth();
            int ht = bitmap.getHeight();
            int ww;
            int hh;
            if (wh > width) {
                //compress picture
                ww = width;
                hh = (width * ht / wh);
            } else {
                ww = wh;
                hh = ht;
            }
            Bitmap compressBitmap = ThumbnailUtils.extractThumbnail(bitmap, ww, hh);
            createPictureFromBitmap(compressBitmap, targetPath, listener, prefix);
        } else {
            listener.onFail();
        }
    }

    public static void createLocalPathFormUrl(@NonNull final Context ctx, @NonNull final String url, @NonNull final String prefix, final MediaHelper.CompressListener listener) {
        // An existing file succeeds synchronously on the caller's thread. Otherwise the download
        // runs on the AsyncTask thread pool, and the listener fires from that pool thread with the
        // downloaded file's path.
        final String targetPath = FileUtil.getVEStickerCachePath(ctx, url, prefix);
        Logger.print(TAG, "createLocalPathFormUrl targetPath = " + targetPath);
        if (new File(targetPath).exists()) {
            listener.onSuccess(targetPath);
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    File imgFile = YiImageLoader.downloadImageOnly(ctx, url);
                    if (imgFile != null && imgFile.exists()) {
                        listener.onSuccess(imgFile.getAbsolutePath());
                    } else {
                        listener.onFail();
                    }
                }
            });
        }
    }

    public static Drawable getDrawable(Context context, int res) {
        // The theme-aware overload exists from API 21 (Lollipop); older levels use the
        // one-argument form, which takes no theme.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(res, context.getTheme());
        } else {
            return context.getResources().getDrawable(res);
        }
    }

    public static int getImageWidth(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the header without allocating pixels. When the file cannot be
        // decoded, outWidth is -1, and that value is returned as is.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int img_width = options.outWidth;
        return img_width;
    }

    public static int getImageHeight(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        // Uses the same bounds-only read as getImageWidth, so an undecodable file gives -1.
        int img_height = options.outHeight;
        return img_height;
    }
}
