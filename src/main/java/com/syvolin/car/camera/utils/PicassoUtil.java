/*
 * Builds the app-wide Picasso instance with an extra handler so video URIs load as thumbnails.
 * init must run once before Picasso's singleton is first used, since setSingletonInstance fails
 * when a singleton already exists.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

public class PicassoUtil {

    static Picasso picassoInstance;
    static VideoRequestHandler videoRequestHandler;
    public static void init(Context context){
        videoRequestHandler = new VideoRequestHandler();
        picassoInstance = new Picasso.Builder(context.getApplicationContext())
            .addRequestHandler(videoRequestHandler)
            .build();
        Picasso.setSingletonInstance(picassoInstance);

    }

    public static class VideoRequestHandler extends RequestHandler {

        public String SCHEME_VIEDEO = "video";

        @Override
        public boolean canHandleRequest(Request data) {
            String scheme = data.uri.getScheme();
            return (SCHEME_VIEDEO.equals(scheme));
        }

        @Override
        public Result load(Request data, int networkPolicy) throws IOException {
            // MINI_KIND asks for the smaller of the two thumbnail sizes, and the result is
            // reported as loaded from disk.
            Bitmap bm = ThumbnailUtils.createVideoThumbnail(data.uri.getPath(),
                MediaStore.Video.Thumbnails.MINI_KIND);
            return new Result(bm, Picasso.LoadedFrom.DISK);
        }
    }
}
