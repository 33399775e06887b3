package com.syvolin.car.camera.glide.integration.okhttp3;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;

import dalvorio.tv.libffmpeg.AbstractSWDecoder;

/**
 * Decodes the first frame of a local video into a Bitmap, for thumbnails. The FFmpeg decoder is
 * tried first since it also reads H.265 files; MediaMetadataRetriever is the fallback.
 */
public class GlideFFmpegDecoder implements ResourceDecoder<String, Bitmap> {
    private static final String TAG = "GlideFFmpegDecoder";

    private final BitmapPool bitmapPool;

    public GlideFFmpegDecoder(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public GlideFFmpegDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(String source, int width, int height) throws IOException {
        String path = GlideFFmpegDecoderModule.toFilePath(source);
        Bitmap frame = decodeWithFFmpeg(path);
        if (frame == null) {
            frame = decodeWithRetriever(path);
        }
        if (frame == null) {
            throw new IOException("Cannot decode a frame of " + path);
        }
        return BitmapResource.obtain(scaleDown(frame, width, height), bitmapPool);
    }

    @Override
    public String getId() {
        return "GlideFFmpegDecoder.com.syvolin.car.camera";
    }

    private static Bitmap decodeWithFFmpeg(String path) {
        final Bitmap[] result = new Bitmap[1];
        AbstractSWDecoder decoder = null;
        try {
            decoder = new AbstractSWDecoder() {
                @Override
                public void onFrame(Bitmap bitmap) {
                    // The native side may reuse its bitmap, so keep a copy of the first frame.
                    if (result[0] == null && bitmap != null && !bitmap.isRecycled()) {
                        result[0] = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                    }
                }
            };
            decoder.setData(path);
            if (decoder.prepare(false, false) && decoder.isValid()) {
                decoder.renderNextFrame(0);
            }
        } catch (Throwable t) {
            // The native libraries may be missing on this device.
            Log.w(TAG, "ffmpeg decode failed: " + t);
        } finally {
            if (decoder != null) {
                try {
                    decoder.release();
                } catch (Throwable ignored) {
                    // nothing more to free
                }
            }
        }
        return result[0];
    }

    private static Bitmap decodeWithRetriever(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0L);
        } catch (RuntimeException e) {
            Log.w(TAG, "retriever decode failed: " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }

    /**
     * Keeps the aspect ratio and shrinks the frame to the smallest size that still covers
     * width x height, so a later crop stays sharp. Smaller frames and original-size requests are
     * left as they are.
     */
    private static Bitmap scaleDown(Bitmap frame, int width, int height) {
        if (width <= 0 || height <= 0 || width == Target.SIZE_ORIGINAL || height == Target.SIZE_ORIGINAL) {
            return frame;
        }
        float scale = Math.max((float) width / frame.getWidth(), (float) height / frame.getHeight());
        if (scale >= 1f) {
            return frame;
        }
        int w = Math.max(1, Math.round(frame.getWidth() * scale));
        int h = Math.max(1, Math.round(frame.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(frame, w, h, true);
        if (scaled != frame) {
            frame.recycle();
        }
        return scaled;
    }
}
