/*
 * Glide asks the factory for a loader, and the loader makes one fetcher per image request. The
 * fetcher runs a blocking OkHttp call for the url with its headers and hands Glide the body
 * stream. All loaders from one factory share its single client. Glide calls cleanup once the
 * stream has been read, and cancel to abort a request in flight.
 */
package com.syvolin.car.camera.glide.integration.okhttp3;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.http.YiHttpClientHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Makes Glide load {@link GlideCameraUrl}s with OkHttp. The client is bound to the camera Wi-Fi
 * network pinned when the factory is made, which is why it is registered again whenever that
 * network comes up.
 */
public class CameraFactory implements ModelLoaderFactory<GlideCameraUrl, InputStream> {
    private final OkHttpClient client;

    public CameraFactory() {
        this(YiHttpClientHelper.getDefaultCameraClient(WifiHelper.getInstance().getPinnedNetwork()));
    }

    public CameraFactory(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public ModelLoader<GlideCameraUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
        return new CameraUrlLoader(client);
    }

    /**
     * Nothing to release here; the client belongs to the factory and is not shut down.
     */
    @Override
    public void teardown() {
    }

    static class CameraUrlLoader implements StreamModelLoader<GlideCameraUrl> {
        private final OkHttpClient client;

        CameraUrlLoader(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public DataFetcher<InputStream> getResourceFetcher(GlideCameraUrl model, int width, int height) {
            // width and height are ignored, so every requested size fetches the same bytes.
            return new CameraStreamFetcher(client, model);
        }
    }

    static class CameraStreamFetcher implements DataFetcher<InputStream> {
        private final OkHttpClient client;
        private final GlideCameraUrl url;
        /**
         * volatile because cancel may run on another thread than loadData and must see the call it
         * stored.
         */
        private volatile Call call;
        private ResponseBody body;
        private InputStream stream;

        CameraStreamFetcher(OkHttpClient client, GlideCameraUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            Request.Builder builder = new Request.Builder().url(url.toStringUrl());
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            // The call is stored before execute, so a cancel that arrives during the request can
            // abort it.
            call = client.newCall(builder.build());
            Response response = call.execute();
            body = response.body();
            // A failed status or a missing body ends in an IOException, so Glide reports the load
            // as failed; any body is closed first so the response is released.
            if (!response.isSuccessful() || body == null) {
                if (body != null) {
                    body.close();
                }
                throw new IOException("Request failed with code: " + response.code() + " " + url.toStringUrl());
            }
            // The body stays open after returning; Glide reads the stream and then calls cleanup
            // to close it.
            stream = body.byteStream();
            return stream;
        }

        @Override
        public void cleanup() {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                // already closed
            }
            // The body is closed even if closing the stream threw, so the response is always
            // released.
            if (body != null) {
                body.close();
            }
        }

        @Override
        public String getId() {
            // The cache key comes from the url model, so models with equal keys share Glide's
            // cache entries.
            return url.getCacheKey();
        }

        @Override
        public void cancel() {
            // The field is read once, so the null check and cancel see the same call; before
            // loadData has stored a call there is nothing to cancel.
            Call current = call;
            if (current != null) {
                current.cancel();
            }
        }
    }
}
