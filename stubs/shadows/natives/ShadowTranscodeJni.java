/*
 * Stand-in for libGMediaLive, the native part of the app's TranscodeJni (a Robolectric shadow,
 * registered in robolectric.properties): mediaPlay reads a video on its own thread as the native
 * player does, probing it by Debian's ffprobe and decoding it by ffmpeg into frames of the asked
 * size (planar YUV 4:2:0: Y, then U, then V), each handed to the callback with the time played,
 * and its sound, when it has one, as AAC frames (ADTS) in time between them.
 */
package natives;

import com.syvolin.utils.TranscodeJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Properties;

@Implements(TranscodeJni.class)
public class ShadowTranscodeJni {
    private volatile Process process;
    private volatile boolean stopped;

    @Implementation
    protected void mediaPlay(String videoUrl, TranscodeJni.ProgressCallback callback, int w, int h, int enableH264SpeedReorganize) {
        stopped = false;
        new Thread(() -> play(videoUrl, callback, w, h), "transcode-decoder").start();
    }

    private void play(String path, TranscodeJni.ProgressCallback callback, int w, int h) {
        Properties info = Ffmpeg.probe(path);
        String[] rate = info.getProperty("avg_frame_rate", "0/0").split("/");
        float fps = rate.length == 2 && Float.parseFloat(rate[1]) > 0 ? Float.parseFloat(rate[0]) / Float.parseFloat(rate[1]) : 0;
        if (Ffmpeg.isTimed(info) && info.containsKey("width") && fps > 0) {
            callback.setTotalLength(Float.parseFloat(info.getProperty("duration", "0")));
            callback.setFrameRate(fps);
            int sampleRate = sampleRate(path);
            callback.setSampleRate(sampleRate);
            Process sound = null;
            try {
                process = new ProcessBuilder("ffmpeg", "-v", "error", "-nostdin", "-i", path, "-map", "0:v:0",
                        "-vf", "scale=" + w + ":" + h, "-pix_fmt", "yuv420p", "-f", "rawvideo", "-")
                        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
                DataInputStream aac = null;
                if (sampleRate > 0) {
                    sound = new ProcessBuilder("ffmpeg", "-v", "error", "-nostdin", "-i", path, "-map", "0:a:0", "-c:a", "aac",
                            "-f", "adts", "-").redirectError(ProcessBuilder.Redirect.INHERIT).start();
                    aac = new DataInputStream(sound.getInputStream());
                }
                DataInputStream frames = new DataInputStream(process.getInputStream());
                long sent = 0;
                for (int n = 0; !stopped; n++) {
                    byte[] frame = new byte[w * h * 3 / 2];
                    try {
                        frames.readFully(frame);
                    } catch (EOFException e) {
                        n = Integer.MAX_VALUE; // the video is read: the rest of the sound follows
                    }
                    // the sound up to this frame's time, 1024 samples an AAC frame
                    for (; aac != null && !stopped && sent * 1024 * fps < (double) n * sampleRate; sent++) {
                        byte[] adts = adtsFrame(aac);
                        if (adts == null) {
                            aac = null;
                        } else {
                            callback.onReceiveAudio(adts, adts.length);
                        }
                    }
                    if (n == Integer.MAX_VALUE) {
                        break;
                    }
                    callback.onReceiveFrame(frame);
                    callback.setProcessTime((int) ((n + 1) * 1000 / fps));
                }
            } catch (IOException e) {
                // ffmpeg could not read it
            } finally {
                if (sound != null) {
                    sound.destroy();
                }
            }
        }
        if (!stopped) {
            callback.onFinish();
        }
    }

    /** The next ADTS frame (its 7 or 9 byte header and data), or null at the end. */
    private static byte[] adtsFrame(DataInputStream in) throws IOException {
        byte[] header = new byte[7];
        try {
            in.readFully(header);
        } catch (EOFException e) {
            return null;
        }
        int length = (header[3] & 0x03) << 11 | (header[4] & 0xFF) << 3 | (header[5] & 0xE0) >> 5;
        byte[] frame = java.util.Arrays.copyOf(header, length);
        in.readFully(frame, 7, length - 7);
        return frame;
    }

    /** The sample rate of path's first sound stream; 0 when it has none. */
    private static int sampleRate(String path) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries", "stream=sample_rate",
                    "-of", "csv=p=0", path).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String rate = new String(p.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).trim();
            p.waitFor();
            return rate.matches("[0-9]+") ? Integer.parseInt(rate) : 0;
        } catch (IOException e) {
            return 0;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
    }

    @Implementation
    protected void mediaStop() {
        stopped = true;
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }
}
