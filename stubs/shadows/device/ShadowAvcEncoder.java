/*
 * Stand-in for the phone's hardware H.264 encoder (a Robolectric shadow of MediaCodec, registered
 * in robolectric.properties; install() lists it in the phone's codec list, as the host part does).
 * It encodes for real: the frames queued (YUV 4:2:0 semi-planar, U before V) go to Debian's ffmpeg
 * (libx264), and what comes out is handed back as an encoder does: first the SPS and PPS as codec
 * config, then one access unit per frame, Annex B. The phone has no other codec.
 */
package device;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@Implements(MediaCodec.class)
public class ShadowAvcEncoder {
    public static final String NAME = "OMX.qcom.video.encoder.avc";
    private static final int BUFFERS = 4;

    private int width;
    private int height;
    private int frameRate;
    private int bitRate;
    private Process ffmpeg;
    private OutputStream input;
    /** Frames queued and frames encoded so far. */
    private int queued;
    private int frames;
    private final ByteBuffer[] inputs = new ByteBuffer[BUFFERS];
    private int nextInput;
    /** Encoded output not yet dequeued: data, flags and time. */
    private final BlockingQueue<Object[]> encoded = new LinkedBlockingQueue<>();
    private final Map<Integer, ByteBuffer> outputs = new HashMap<>();
    private int nextOutput;

    /** Lists the encoder in the phone's codec list (up to 1280x720). */
    public static void install() {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(NAME).setIsEncoder(true).setIsVendor(true)
                .setIsHardwareAccelerated(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(true)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
                .build());
    }

    @Implementation
    protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
        if (!encoder || !(nameIsType ? MediaFormat.MIMETYPE_VIDEO_AVC.equals(name) : NAME.equals(name))) {
            throw new IllegalArgumentException("the phone has no codec " + name);
        }
    }

    @Implementation
    protected String getName() {
        return NAME;
    }

    /**
     * Only the size, frame rate and bit rate are read; the surface, crypto, flags and color format
     * are ignored.
     */
    @Implementation
    protected void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        width = format.getInteger(MediaFormat.KEY_WIDTH);
        height = format.getInteger(MediaFormat.KEY_HEIGHT);
        frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
        bitRate = format.getInteger(MediaFormat.KEY_BIT_RATE);
    }

    @Implementation
    protected void start() {
        for (int i = 0; i < BUFFERS; i++) {
            inputs[i] = ByteBuffer.allocate(width * height * 3 / 2);
        }
        try {
            ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "rawvideo", "-pix_fmt", "nv12", "-s", width + "x" + height,
                    "-framerate", String.valueOf(frameRate), "-i", "-", "-c:v", "libx264", "-preset", "ultrafast", "-tune", "zerolatency",
                    "-b:v", String.valueOf(bitRate), "-g", String.valueOf(frameRate), "-bf", "0", "-pix_fmt", "yuv420p",
                    "-flush_packets", "1", "-f", "flv", "-").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        input = ffmpeg.getOutputStream();
        Process p = ffmpeg;
        new Thread(() -> readFlv(new DataInputStream(p.getInputStream())), "avc-encoder").start();
    }

    /** Reads ffmpeg's FLV output: its AVC sequence header gives the SPS and PPS, its video tags the frames. */
    private void readFlv(DataInputStream in) {
        try {
            in.skipBytes(9);
            while (true) {
                in.readInt(); // size of the previous tag
                int type = in.readUnsignedByte();
                byte[] data = new byte[in.readUnsignedShort() << 8 | in.readUnsignedByte()];
                long timeMs = (in.readUnsignedShort() << 8 | in.readUnsignedByte()) | (long) in.readUnsignedByte() << 24;
                in.skipBytes(3);
                in.readFully(data);
                if (type != 9 || data.length < 5) {
                    continue;
                }
                ByteArrayOutputStream annexB = new ByteArrayOutputStream();
                int flags;
                if (data[1] == 0) {
                    // AVCDecoderConfigurationRecord: after 5 bytes, the SPS list, then the PPS list, 16-bit lengths
                    int at = 10;
                    for (int list = 0; list < 2; list++) {
                        int count = data[at++] & (list == 0 ? 0x1F : 0xFF);
                        for (int i = 0; i < count; i++) {
                            int length = (data[at] & 0xFF) << 8 | data[at + 1] & 0xFF;
                            annexB.write(new byte[] {0, 0, 0, 1}, 0, 4);
                            annexB.write(data, at + 2, length);
                            at += 2 + length;
                        }
                    }
                    flags = MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
                } else {
                    // NAL units, each after a 32-bit length
                    for (int at = 5; at + 4 <= data.length; ) {
                        int length = ByteBuffer.wrap(data, at, 4).getInt();
                        annexB.write(new byte[] {0, 0, 0, 1}, 0, 4);
                        annexB.write(data, at + 4, length);
                        at += 4 + length;
                    }
                    flags = (data[0] & 0xF0) == 0x10 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                }
                synchronized (encoded) {
                    encoded.add(new Object[] {annexB.toByteArray(), flags, timeMs * 1000});
                    frames += flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG ? 0 : 1;
                    encoded.notifyAll();
                }
            }
        } catch (IOException e) {
            // the encoder stopped
        }
    }

    @Implementation
    protected int dequeueInputBuffer(long timeoutUs) {
        int index = nextInput;
        // Ignores timeoutUs and hands out the next of the four buffers in turn, even one never
        // queued back, so it never returns INFO_TRY_AGAIN_LATER as MediaCodec does when no input
        // buffer is free.
        nextInput = (nextInput + 1) % BUFFERS;
        inputs[index].clear();
        return index;
    }

    @Implementation
    protected ByteBuffer getInputBuffer(int index) {
        return inputs[index];
    }

    /**
     * presentationTimeUs is ignored, and output times come from ffmpeg's FLV tag times instead;
     * unlike MediaCodec, which returns at once, this blocks for up to 200 ms until the frames
     * encoded catch up with the frames queued.
     */
    @Implementation
    protected void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        try {
            input.write(inputs[index].array(), offset, size);
            input.flush();
            if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                input.close();
            }
            // a frame in is a frame out: the encoder takes a moment for it (200 ms at most)
            queued++;
            synchronized (encoded) {
                long end = System.currentTimeMillis() + 200;
                while (frames < queued && System.currentTimeMillis() < end) {
                    encoded.wait(20);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Never returns INFO_OUTPUT_FORMAT_CHANGED and never sets BUFFER_FLAG_END_OF_STREAM, unlike
     * MediaCodec, which reports the output format before the first buffer and flags the last
     * buffer after end of stream; here the SPS and PPS come only as a codec-config buffer.
     */
    @Implementation
    protected int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        Object[] out;
        try {
            out = timeoutUs < 0 ? encoded.take() : encoded.poll(timeoutUs, TimeUnit.MICROSECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            out = null;
        }
        if (out == null) {
            return MediaCodec.INFO_TRY_AGAIN_LATER;
        }
        byte[] data = (byte[]) out[0];
        info.set(0, data.length, (Long) out[2], (Integer) out[1]);
        int index = nextOutput++;
        outputs.put(index, ByteBuffer.wrap(data));
        return index;
    }

    @Implementation
    protected ByteBuffer getOutputBuffer(int index) {
        return outputs.get(index);
    }

    @Implementation
    protected void releaseOutputBuffer(int index, boolean render) {
        outputs.remove(index);
    }

    @Implementation
    protected void stop() {
        try {
            if (input != null) {
                input.close();
            }
            if (ffmpeg != null) {
                ffmpeg.waitFor();
            }
        } catch (IOException e) {
            // ffmpeg has gone
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Implementation
    protected void release() {
        if (ffmpeg != null) {
            ffmpeg.destroy();
        }
        encoded.clear();
        outputs.clear();
    }
}
