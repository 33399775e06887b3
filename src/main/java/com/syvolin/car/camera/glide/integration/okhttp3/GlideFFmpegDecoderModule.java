package com.syvolin.car.camera.glide.integration.okhttp3;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

/**
 * Model loader for local videos: the model is a path (optionally with "file://") and the data
 * handed to {@link GlideFFmpegDecoder} is the plain file path.
 */
public class GlideFFmpegDecoderModule implements ModelLoader<String, String> {
    private static final String FILE_SCHEME = "file://";

    @Override
    public DataFetcher<String> getResourceFetcher(final String model, int width, int height) {
        return new DataFetcher<String>() {
            @Override
            public String loadData(Priority priority) throws Exception {
                return toFilePath(model);
            }

            @Override
            public void cleanup() {
            }

            @Override
            public String getId() {
                return model;
            }

            @Override
            public void cancel() {
            }
        };
    }

    static String toFilePath(String model) {
        if (model != null && model.startsWith(FILE_SCHEME)) {
            return model.substring(FILE_SCHEME.length());
        }
        return model;
    }
}
