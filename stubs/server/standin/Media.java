/*
 * Media work for the device stand-ins: makes small real JPEG and MP4 files and reads a video's
 * length, size and a frame, handing the work on to Debian's ffmpeg and ffprobe.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public final class Media {
    private Media() {
    }

    public static void writeJpeg(File file, int width, int height, String label) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2E7D32));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.drawString(label, 10, height / 2);
        g.dispose();
        file.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", file);
    }

    /** A real H.264 MP4 of the given length in seconds. */
    public static void writeMp4(File file, int seconds) throws IOException {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=320x180:rate=15",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", file.getPath());
    }

    public static int durationSeconds(File file) throws IOException {
        if (file.getName().toUpperCase().endsWith(".JPG")) {
            return 0;
        }
        String out = new String(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()),
                StandardCharsets.US_ASCII).trim();
        return out.isEmpty() || out.equals("N/A") ? 0 : (int) Math.round(Double.parseDouble(out));
    }

    /** Width and height of a video or photo. */
    public static int[] size(File file) throws IOException {
        String out = new String(run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=p=0", file.getPath()), StandardCharsets.US_ASCII).trim();
        String[] parts = out.split(",");
        return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
    }

    /** The first frame of a video as a JPEG. */
    public static byte[] frame(File video) throws IOException {
        return run("ffmpeg", "-loglevel", "error", "-i", video.getPath(), "-frames:v", "1", "-f", "image2", "-c:v", "mjpeg", "pipe:1");
    }

    static byte[] run(String... command) throws IOException {
        List<String> args = new ArrayList<>(Arrays.asList(command));
        Process process = new ProcessBuilder(args).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] out = StandIns.readAll(process.getInputStream());
        try {
            if (process.waitFor() != 0) {
                throw new IOException(command[0] + " failed: " + args);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        return out;
    }
}
