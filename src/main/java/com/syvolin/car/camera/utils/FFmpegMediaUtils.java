package com.syvolin.car.camera.utils;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * The one FFmpeg metadata retriever shared by the screens that grab video frames; callers
 * synchronize on it while they use it.
 */
public class FFmpegMediaUtils {
    private static FFmpegMediaMetadataRetriever retriever;

    public static synchronized FFmpegMediaMetadataRetriever getInstance() {
        if (retriever == null) {
            retriever = new FFmpegMediaMetadataRetriever();
        }
        return retriever;
    }
}
