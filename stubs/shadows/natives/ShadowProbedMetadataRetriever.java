/*
 * Stand-in for the phone's native media metadata reader behind android.media.MediaMetadataRetriever
 * (a Robolectric shadow, registered in robolectric.properties): Robolectric's own shadow knows
 * only what a test registers, so this one reads a file's metadata with Debian's ffprobe and its
 * frames with ffmpeg. A data source registered the Robolectric way still answers first.
 */
package natives;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.Properties;

@Implements(MediaMetadataRetriever.class)
public class ShadowProbedMetadataRetriever extends ShadowMediaMetadataRetriever {
    private String path;
    private Properties info = new Properties();

    @Override
    @Implementation
    protected void setDataSource(String path) {
        super.setDataSource(path);
        this.path = path;
        info = Ffmpeg.probe(path);
        if (!Ffmpeg.isTimed(info)) {
            throw new IllegalArgumentException("not a media file: " + path);
        }
    }

    @Override
    @Implementation
    protected String extractMetadata(int keyCode) {
        String given = super.extractMetadata(keyCode);
        if (given != null || path == null) {
            return given;
        }
        // Keys other than these give null here, even where the platform reader would answer them,
        // such as the MIME type.
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                String seconds = info.getProperty("duration");
                return seconds == null ? null : String.valueOf(Math.round(Double.parseDouble(seconds) * 1000));
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return info.getProperty("width");
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return info.getProperty("height");
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                return info.getProperty("rotate", info.containsKey("width") ? "0" : null);
            case MediaMetadataRetriever.METADATA_KEY_BITRATE:
                return info.getProperty("bit_rate");
            case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                return info.containsKey("width") ? "yes" : null;
            default:
                return null;
        }
    }

    @Override
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        // option is ignored, so OPTION_CLOSEST_SYNC and the other options all give the frame
        // ffmpeg finds at timeUs.
        Bitmap given = super.getFrameAtTime(timeUs, option);
        return given != null || path == null ? given : decode(Ffmpeg.frame(path, timeUs, 0, 0));
    }

    @Override
    @Implementation
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    @Override
    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
        // A non-positive dstWidth or dstHeight leaves the frame unscaled here, where the platform
        // throws IllegalArgumentException.
        Bitmap given = super.getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight);
        return given != null || path == null ? given : decode(Ffmpeg.frame(path, timeUs, dstWidth, dstHeight));
    }

    @Override
    @Implementation(minSdk = 28)
    protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
        Bitmap given = super.getFrameAtTime(timeUs, option, params);
        return given != null || path == null ? given : decode(Ffmpeg.frame(path, timeUs, 0, 0));
    }

    @Implementation(minSdk = 28)
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight, MediaMetadataRetriever.BitmapParams params) {
        return getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight);
    }

    private static Bitmap decode(byte[] png) {
        return png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }
}
