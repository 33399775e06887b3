package com.syvolin.car.camera.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Gzip decompression of downloaded firmware files.
 */
public class GZipUtils {
    private static final String EXT = ".gz";

    /**
     * Writes the decompressed content next to the source: "fw.bin.gz" gives "fw.bin", any other
     * name gets ".unzip" appended. The source is removed afterwards when delete is set.
     *
     * @return the decompressed file
     * @throws Exception when the source is not gzip data or cannot be read or written
     */
    public static File decompress(File file, boolean delete) throws Exception {
        String path = file.getPath();
        String targetPath = path.toLowerCase().endsWith(EXT)
                ? path.substring(0, path.length() - EXT.length())
                : path + ".unzip";
        File target = new File(targetPath);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new GZIPInputStream(new BufferedInputStream(new FileInputStream(file)));
            out = new BufferedOutputStream(new FileOutputStream(target));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (Exception e) {
            if (out != null) {
                out.close();
                out = null;
            }
            target.delete();
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
        if (delete) {
            file.delete();
        }
        return target;
    }
}
