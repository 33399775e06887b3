/*
 * Builds preconfigured OkHttp clients for the app's requests: a general client with logging and
 * deflate decoding, a bare client for camera requests, a client that reports response progress,
 * and a flag-driven builder for logging, gzip decoding, cookies and a cache. The first two clients
 * can open their sockets through a given Android Network instead of the default route. The two
 * decoding interceptors turn a compressed response into a plain one by wrapping the body stream
 * and dropping the Content-Encoding and Content-Length headers. Decoding happens only as the
 * caller reads the body.
 */
package com.syvolin.carcamerabase.http;

import android.content.Context;
import android.net.Network;
import android.os.Build;

import com.syvolin.carcamerabase.http.cookie.CookieManger;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

public class YiHttpClientHelper {

    /**
     * 获取默认的{@link OkHttpClient}
     *
     * @param network 用于创建socket的网络，可为空
     * @return {@link OkHttpClient}
     */
    public static OkHttpClient getDefaultOkHttpClient(Context context, Network network) {
        // Each call builds an independent client with its own settings.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // The logger is an application interceptor, so it sees each call once. The deflate decoder
        // is a network interceptor, so it runs on every response from the wire, redirects
        // included, while the raw Content-Encoding header is still present. A pool allowing zero
        // idle connections closes a connection once it goes idle instead of keeping it for reuse.
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new RetrofitLogger("RetrofitUtil", true))
                .addNetworkInterceptor(new ZlibResponseInterceptor())
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(0, 5, TimeUnit.MINUTES));

        // Sockets go through the given network only on Android M or later and only when a network
        // is passed; otherwise the system default route is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (network != null) {
                builder.socketFactory(network.getSocketFactory());
            }
        }
        return builder.build();
    }

    /**
     * 不添加拦截器的Client，用于与摄像头通信的请求
     */
    public static OkHttpClient getDefaultCameraClient(Network network) {
        // Uses the same timeouts, pool and network binding as the default client but no
        // interceptors, so camera responses reach the caller unlogged and undecoded.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(0, 5, TimeUnit.MINUTES));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (network != null) {
                builder.socketFactory(network.getSocketFactory());
            }
        }
        return builder.build();
    }

    /**
     * 新建一个client，添加响应进度监听器
     */
    public static OkHttpClient newClientWithResponseProgress(final HttpProgressListener listener) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // As a network interceptor, this wraps the body of each response from the
                        // wire, so reads through it are reported to the listener. The single
                        // captured listener is shared by every call made on this client.
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), listener))
                                .build();
                    }
                });
        OkHttpClient client = builder.build();
        return client;
    }

    /**
     * Collects options and produces a client in build(). Every flag starts off, so new
     * OkHttpClientBuilder().build() gives a client with only the 30-second timeouts.
     */
    public static class OkHttpClientBuilder {
        private boolean log;
        private boolean gzip;
        private boolean cookie;
        private Context context;
        private Cache cache;
        private int connectTimeOut;
        private int readTimeOut;

        public OkHttpClientBuilder() {
        }

        public OkHttpClientBuilder cookie(boolean cookie) {
            this.cookie = cookie;
            return this;
        }

        public OkHttpClientBuilder context(Context context) {
            this.context = context;
            return this;
        }

        public OkHttpClientBuilder cache(Cache cache) {
            this.cache = cache;
            return this;
        }

        public OkHttpClientBuilder log(boolean log) {
            this.log = log;
            return this;
        }

        public OkHttpClientBuilder gzip(boolean gzip) {
            this.gzip = gzip;
            return this;
        }

        public OkHttpClient build() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (log) {
                builder.addInterceptor(new RetrofitLogger("RetrofitUtil", true));
            }
            if (gzip) {
                builder.addNetworkInterceptor(new YiHttpClientHelper.GzipResponseInterceptor());
            }
            // Cookies need both the flag and a context; with a null context the flag is ignored.
            // The jar is given the application context rather than the passed one.
            if (cookie && context != null) {
                builder.cookieJar(new CookieManger(context.getApplicationContext()));
            }
            if (cache != null) {
                builder.cache(cache);
            }
            // A zero timeout counts as unset and becomes 30 seconds, stored back in the field so
            // later builds also see 30. It is then scaled to milliseconds as a long, e.g. 30 *
            // 1000L = 30000 ms.
            if (connectTimeOut == 0) {
                connectTimeOut = 30;
            }
            builder.connectTimeout(connectTimeOut * 1000L, TimeUnit.MILLISECONDS);
            if (readTimeOut == 0) {
                readTimeOut = 30;
            }
            builder.readTimeout(readTimeOut * 1000L, TimeUnit.MILLISECONDS);
            OkHttpClient client = builder.build();
            return client;
        }
    }

    /**
     * Decodes responses sent with Content-Encoding deflate in any letter case. Other responses,
     * and responses without a body, are rebuilt unchanged from the same builder.
     */
    public static class ZlibResponseInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response originalResponse = chain.proceed(request);
            Response.Builder builder = originalResponse.newBuilder();
            String contentEncoding = originalResponse.header("Content-Encoding");

            if (originalResponse.body() != null && "deflate".equalsIgnoreCase(contentEncoding)) {
                InputStream byteStream = originalResponse.body().byteStream();
                // The default Inflater expects zlib-wrapped data, with its header and checksum,
                // not raw deflate.
                Inflater inf = new Inflater();
                InflaterInputStream inflaterInputStream = new InflaterInputStream(byteStream, inf) {
                    // An InflaterInputStream given its own Inflater does not end it on close. This
                    // override frees the inflater's native memory, in a finally block so it still
                    // happens if closing the underlying stream throws.
                    @Override
                    public void close() throws IOException {
                        try {
                            super.close();
                        } finally {
                            inf.end();
                        }
                    }
                };

                BufferedSource realSource = Okio.buffer(Okio.source(inflaterInputStream));
                // Content-Length counted the compressed bytes, so it is dropped and the new body
                // reports an unknown length. Removing Content-Encoding marks the body as already
                // decoded.
                Headers headers = originalResponse.headers().newBuilder()
                        .removeAll("Content-Encoding")
                        .removeAll("Content-Length")
                        .build();

                builder.headers(headers);
                builder.body(new RealResponseBody(headers, realSource));
            }
            return builder.build();
        }
    }

    /**
     * Gzip counterpart of the deflate decoder. GzipSource decodes as the body is read and checks
     * the gzip trailer, throwing an IOException on a corrupt stream.
     */
    public static class GzipResponseInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response originalResponse = chain.proceed(request);
            Response.Builder builder = originalResponse.newBuilder();
            String contentEncoding = originalResponse.header("Content-Encoding");
            if (originalResponse.body() != null && "gzip".equalsIgnoreCase(contentEncoding)) {
                GzipSource responseBody = new GzipSource(originalResponse.body().source());
                Headers headers = originalResponse.headers().newBuilder()
                        .removeAll("Content-Encoding")
                        .removeAll("Content-Length")
                        .build();
                builder.headers(headers);
                builder.body(new RealResponseBody(headers, Okio.buffer(responseBody)));
            }
            return builder.build();
        }
    }
}
