/*
 * Stand-in for the ffmpeg build inside the app's native libraries (libijkffmpeg and the JNI
 * libraries on it), which can't load here: runs Debian's ffmpeg / ffprobe programs. Used by the
 * shadows of the app's JNI classes in this folder.
 */
package natives;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public final class Ffmpeg {
    /** Told the time of output written so far, in milliseconds. */
    public interface Progress {
        void onTime(int ms);
    }

    private Process process;

    /**
     * Runs ffmpeg with args (without the program name) and returns its exit code; progress, when
     * given, hears the output time as it grows. -1 when the program can't start.
     */
    public int run(List<String> args, Progress progress) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-nostdin", "-loglevel", "error",
                "-nostats", "-progress", "pipe:1"));
        command.addAll(args);
        try {
            Process p;
            synchronized (this) {
                p = process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            }
            try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = out.readLine()) != null; ) {
                    if (progress != null && line.startsWith("out_time_us=") && !line.endsWith("N/A")) {
                        progress.onTime((int) Math.max(0, Long.parseLong(line.substring(12)) / 1000));
                    }
                }
            }
            return p.waitFor();
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            stop();
            return -1;
        }
    }

    /** Ends a running ffmpeg (its output stays as far as it got). */
    public synchronized void stop() {
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * The video frame of path at timeUs (the nearest one before the end), as a PNG scaled to fit
     * within maxWidth x maxHeight when they are positive; null when there is none. It is turned
     * upright as the video is shown.
     */
    public static byte[] frame(String path, long timeUs, int maxWidth, int maxHeight) {
        return frame(path, timeUs, maxWidth, maxHeight, true);
    }

    /** The same frame, turned upright or (as a decoder hands it over) as it is stored. */
    public static byte[] frame(String path, long timeUs, int maxWidth, int maxHeight, boolean upright) {
        if (path == null || !new File(path).isFile() && !path.startsWith("http://")) {
            return null;
        }
        String scale = maxWidth > 0 && maxHeight > 0
                ? "scale=w=" + maxWidth + ":h=" + maxHeight + ":force_original_aspect_ratio=decrease" : "null";
        try {
            double seconds = Math.max(0, timeUs) / 1e6;
            String duration = probe(path).getProperty("duration");
            if (duration != null && seconds >= Double.parseDouble(duration)) {
                // past the end: the last frame
                seconds = Math.max(0, Double.parseDouble(duration) - 0.1);
            }
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-nostdin", "-autorotate", upright ? "1" : "0", "-ss", String.valueOf(seconds), "-i", path,
                    "-frames:v", "1", "-vf", scale, "-f", "image2pipe", "-vcodec", "png", "-")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            byte[] png = p.getInputStream().readAllBytes();
            return p.waitFor() == 0 && png.length > 0 ? png : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /** The times (in seconds) of the key frames of path's first video stream, in order. */
    public static List<Double> keyFrames(String path) {
        List<Double> times = new ArrayList<>();
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-skip_frame", "nokey",
                    "-show_entries", "frame=pts_time", "-of", "csv=p=0", path).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = out.readLine()) != null; ) {
                    if (line.trim().matches("[0-9.]+")) {
                        times.add(Double.parseDouble(line.trim()));
                    }
                }
            }
            p.waitFor();
        } catch (IOException e) {
            return times;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return times;
    }

    /** Whether the probed file holds timed media (video or sound), not a still picture. */
    public static boolean isTimed(Properties info) {
        String format = info.getProperty("format_name", "");
        return !format.isEmpty() && !format.startsWith("image2") && !format.endsWith("_pipe");
    }

    /**
     * The first video stream's width, height, frame rate, codec, rotation and the file's format,
     * duration (in seconds) and bit rate, as ffprobe tells them; empty when the file can't be read.
     * The rotation ("rotate") is in degrees clockwise, as the phone tells it: ffprobe gives the
     * display matrix's turn counterclockwise.
     */
    public static Properties probe(String path) {
        Properties info = new Properties();
        if (path == null || !new File(path).isFile() && !path.startsWith("http://")) {
            return info;
        }
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "stream=width,height,avg_frame_rate,codec_name:stream_tags=rotate:stream_side_data=rotation:format=duration,bit_rate,format_name",
                    "-of", "default=noprint_wrappers=1:nokey=0", path).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = out.readLine()) != null; ) {
                    int eq = line.indexOf('=');
                    if (eq > 0 && !line.endsWith("N/A")) {
                        info.setProperty(line.substring(0, eq).replace("TAG:", ""), line.substring(eq + 1));
                    }
                }
            }
            p.waitFor();
            if (info.containsKey("rotation") && !info.containsKey("rotate")) {
                info.setProperty("rotate", String.valueOf((360 - Math.round(Float.parseFloat(info.getProperty("rotation"))) % 360) % 360));
            }
        } catch (IOException e) {
            return info;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return info;
    }
}
