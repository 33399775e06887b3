/*
 * Reads video metadata by preparing an SWDecoder on the path, taking one value and releasing the
 * decoder, so each call opens the file again. Bitrate comes from MediaMetadataRetriever, and image
 * dimensions from a bounds-only BitmapFactory decode. Failures are reported as null or 0, not as
 * exceptions.
 */
package com.syvolin.car.camera.videoclip.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import dalvorio.tv.libffmpeg.SWDecoder;

public class VEMediaUtil {
    private static final String TAG = VEMediaUtil.class.getName();

    @Nullable
    public static String getVideoRotate(Context ctx, String path) {
            SWDecoder swDecoder = new SWDecoder();
            swDecoder.setData(path);
            if(swDecoder.prepare(false,false) && swDecoder.isValid()){
            double rotation = swDecoder.getRotation();
            swDecoder.release();
            // The negated angle is snapped to the nearest of 0, 90, 180 or 270 within 45 degrees:
            // a reported -90 becomes 90 and returns "90", while a reported 90 becomes -90, matches
            // none of the first three tests and returns "270".
            rotation = -rotation;
            if (Math.abs(rotation) % 360 < 45)
                return "0";
            else if (Math.abs(rotation - 90) % 360 < 45)
                return "90";
            else if (Math.abs(rotation - 180) % 360 < 45)
                return "180";
            else
                return "270";
        }

        // The decoder is released on the failure path too; null tells the caller the file could
        // not be prepared.
        swDecoder.release();
        return null;
    }

    @Nullable
    public static String getDurationString(@NonNull Context ctx, @NonNull String path) {
        long duration = getDurationLong(ctx, path);
        // Zero covers both a failed read and a zero-length video, and both become null.
        return duration == 0 ? null : String.valueOf(duration);
    }


    public static long getDurationLong(@Nullable Context ctx, @Nullable String path) {
            SWDecoder swDecoder = new SWDecoder();
            swDecoder.setData(path);
            if(swDecoder.prepare(false,false) && swDecoder.isValid()){
            // Converts microseconds to milliseconds: 5,000,000 µs becomes 5000.
            long duration = swDecoder.getDurationUS()/1000;
            swDecoder.release();
            return duration;
        } else {
            swDecoder.release();
            return 0;
        }
    }

    /**
     * The int dimension is widened to float; 0 means the decoder could not prepare the file.
     */
    public static float getHeight(@NonNull Context ctx, @NonNull String path) {
        SWDecoder swDecoder = new SWDecoder();
        swDecoder.setData(path);
        if(swDecoder.prepare(false,false) && swDecoder.isValid()){
            int height = swDecoder.getHeight();
            swDecoder.release();
            return height;
        }
        swDecoder.release();
        return 0;
    }

    public static float getWidth(@NonNull Context ctx, @NonNull String path) {
        SWDecoder swDecoder = new SWDecoder();
        swDecoder.setData(path);
        if(swDecoder.prepare(false,false) && swDecoder.isValid()){
            int width = swDecoder.getWidth();
            swDecoder.release();
            return width;
        }
        swDecoder.release();
        return 0;
    }

    /**
     * The METADATA_KEY_BITRATE string is parsed as an int; if it is missing or empty the result
     * stays 0, and data-source or parse errors are caught, also leaving 0.
     */
    public static int getVideoBitRate(String path) {
        int mBitRate = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String bitRate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (!TextUtils.isEmpty(bitRate)) {
                mBitRate = Integer.parseInt(bitRate);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { mmr.release(); } catch (Exception releaseError) { releaseError.printStackTrace(); } // release() throws IOException since API 29
        }

        return mBitRate;
    }

    public static int getImageWidth(@NonNull String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the header is read and no bitmap is allocated; if decoding fails, Android sets
        // outWidth to -1.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return opts.outWidth;
    }

    public static int getImageHeight(@NonNull String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // As in getImageWidth, the header-only decode fills outHeight, which is -1 on failure.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return opts.outHeight;
    }

}
