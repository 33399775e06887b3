/*
 * Stand-in for libswdecoder, the native part of the app's SWDecoder (a Robolectric shadow,
 * registered in robolectric.properties): each handle is a file read by Debian's ffprobe, and its
 * frames are decoded by ffmpeg and handed to the decoder's receiveFrame (or saved) as the native
 * decoder does.
 */
package natives;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import dalvorio.tv.libffmpeg.SWDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(SWDecoder.class)
public class ShadowSWDecoder {
    private static final Map<Integer, Decoder> decoders = new ConcurrentHashMap<>();
    private static final AtomicInteger handles = new AtomicInteger();

    @RealObject
    private SWDecoder real;

    /** One open file: its stream facts and the time of the last frame read. */
    private static final class Decoder {
        final String path;
        final Properties info;
        long timeUs = -1;
        int decoded;

        Decoder(String path, Properties info) {
            this.path = path;
            this.info = info;
        }

        double frameRate() {
            String[] rate = info.getProperty("avg_frame_rate", "25/1").split("/");
            double fps = rate.length == 2 && Double.parseDouble(rate[1]) > 0 ? Double.parseDouble(rate[0]) / Double.parseDouble(rate[1]) : 25;
            return fps > 0 ? fps : 25;
        }

        long durationUs() {
            return (long) (Double.parseDouble(info.getProperty("duration", "0")) * 1e6);
        }
    }

    @Implementation
    protected static int _initDecoder(String filePath, boolean enableMotionEst, boolean repeat) {
        Properties info = Ffmpeg.probe(filePath);
        if (!Ffmpeg.isTimed(info) || !info.containsKey("width")) {
            return -1;
        }
        int handle = handles.getAndIncrement();
        decoders.put(handle, new Decoder(filePath, info));
        return handle;
    }

    @Implementation
    protected static void _release(int handle) {
        decoders.remove(handle);
    }

    @Implementation
    protected static void _destroyAllDecoders() {
        decoders.clear();
    }

    /** Decodes the frame at timeUs; hands it to receiveFrame when render, writes it to fileName when save. */
    @Implementation
    protected boolean _getFrameAtTimeUs(int handle, long timeUs, boolean render, boolean save, String fileName) {
        Decoder decoder = decoders.get(handle);
        if (decoder == null || timeUs >= decoder.durationUs()) {
            return false;
        }
        byte[] png = Ffmpeg.frame(decoder.path, timeUs, 0, 0, false);
        if (png == null) {
            return false;
        }
        decoder.timeUs = timeUs;
        decoder.decoded++;
        if (save && fileName != null) {
            try (FileOutputStream out = new FileOutputStream(fileName)) {
                out.write(png);
            } catch (IOException e) {
                return false;
            }
            real.onSaved(fileName);
        }
        if (render) {
            Bitmap frame = BitmapFactory.decodeByteArray(png, 0, png.length);
            real.receiveFrame(frame.copy(Bitmap.Config.ARGB_8888, true), 0, 0);
        }
        return true;
    }

    /** The frame after the last one read (skipping skipFrame frames); the first frame at the start. */
    @Implementation
    protected boolean _getNextFrame(int handle, int skipFrame, boolean render, boolean save, String fileName) {
        Decoder decoder = decoders.get(handle);
        if (decoder == null) {
            return false;
        }
        long next = decoder.timeUs < 0 ? 0 : decoder.timeUs + (long) ((skipFrame + 1) * 1e6 / decoder.frameRate());
        return _getFrameAtTimeUs(handle, next, render, save, fileName);
    }

    /** Seeks to timeUs and shows the frame there. */
    @Implementation
    protected boolean _seekToTimeUs(int handle, long timeUs, boolean forward) {
        return _getFrameAtTimeUs(handle, timeUs, true, false, null);
    }

    /** The next frame read is the key frame at or before timeUs. */
    @Implementation
    protected void _seekToKeyFrameBefore(int handle, long timeUs) {
        Decoder decoder = decoders.get(handle);
        if (decoder == null) {
            return;
        }
        double key = 0;
        List<Double> keys = Ffmpeg.keyFrames(decoder.path);
        for (double time : keys) {
            if (time * 1e6 <= timeUs) {
                key = time;
            }
        }
        // one frame before the key frame, so that reading the next frame reads the key frame
        decoder.timeUs = key == 0 ? -1 : (long) (key * 1e6 - 1e6 / decoder.frameRate());
    }

    @Implementation
    protected static int _getDecodedFrameCount(int handle) {
        Decoder decoder = decoders.get(handle);
        return decoder == null ? 0 : decoder.decoded;
    }

    @Implementation
    protected static double _getAverageFrameRate(int handle) {
        Decoder decoder = decoders.get(handle);
        return decoder == null ? 0 : decoder.frameRate();
    }

    @Implementation
    protected static long _getDurationUS(int handle) {
        Decoder decoder = decoders.get(handle);
        return decoder == null ? 0 : decoder.durationUs();
    }

    @Implementation
    protected static double _getRotation(int handle) {
        Decoder decoder = decoders.get(handle);
        return decoder == null ? 0 : Double.parseDouble(decoder.info.getProperty("rotate", "0"));
    }

    @Implementation
    protected static long _getLastReadTimeUs(int handle) {
        Decoder decoder = decoders.get(handle);
        return decoder == null ? 0 : Math.max(0, decoder.timeUs);
    }

    @Implementation
    protected static long _getLastReadPts(int handle) {
        return _getLastReadTimeUs(handle);
    }

    @Implementation
    protected static int _getWidth(int handle) {
        Decoder decoder = decoders.get(handle);
        return decoder == null ? -1 : Integer.parseInt(decoder.info.getProperty("width"));
    }

    @Implementation
    protected static int _getHeight(int handle) {
        Decoder decoder = decoders.get(handle);
        return decoder == null ? -1 : Integer.parseInt(decoder.info.getProperty("height"));
    }

    @Implementation
    protected static void _rewind(int handle) {
        Decoder decoder = decoders.get(handle);
        if (decoder != null) {
            decoder.timeUs = -1;
        }
    }

    @Implementation
    protected static void _interruptSeek(int handle) {
    }

    @Implementation
    protected void _printAllDecoders() {
    }
}
