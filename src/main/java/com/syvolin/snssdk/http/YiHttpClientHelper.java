/*
 * Builds the OkHttp clients used for the SDK's HTTP calls, together with the interceptors they
 * share. The default client passes each request through a logger, then the header-and-signing
 * interceptor, then the cache-control rewrite, and stores responses in a 10 MB cache in the app
 * cache directory. The camera and progress clients set only timeouts, and the progress client
 * wraps every response body in a ProgressResponseBody tied to one listener. OkHttpClientBuilder
 * assembles a client from optional logging, gzip decoding, cookies and cache, while the gzip and
 * deflate interceptors swap a compressed body for a decoded one. Requests steer the interceptors
 * through their own use_auth and use_cache headers.
 */
package com.syvolin.snssdk.http;

import android.content.Context;
import android.net.Network;
import android.os.Build;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.constants.HttpConstant;
import com.syvolin.snssdk.http.cookie.CookieManger;
import com.syvolin.snssdk.utils.AppInfo;
import com.syvolin.snssdk.utils.L;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import okhttp3.Cache;
import okhttp3.CacheControl;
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
     * Adds the SDK headers and, for a logged-in user, the signature. A request opts out with a
     * use_auth header that reads false after trimming and lower-casing, so " FALSE " skips
     * everything, while a missing header (null) keeps the default of adding them. An opted-out
     * request is rebuilt unchanged and sent as is.
     */
    private static final Interceptor ADD_HEADER_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // This date is the one passed to addAuth for signing. The X-Syvolin-Date header below
            // uses the same date.
            String date = ParamHelper.getDate();
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            L.d("url : " + request.url().toString());
            String useAuth = request.header("use_auth");
            if (useAuth != null) {
                useAuth = useAuth.trim().toLowerCase();
            }
            request.url().toString();
            if (!"false".equals(useAuth)) {
                builder.addHeader("User-Agent", AppInfo.getInstance().getUserAgent());
                builder.addHeader("X-Syvolin-Date", date);
                builder.addHeader("X-Syvolin-v", HttpConstant.version);
                String url = request.url().toString();
                if (YiSnsSdk.getUserManager().isLogin()) {
                    // Only the URL path is signed, without host or query: for a request with path
                    // /a/b and query x=1, addAuth receives "/a/b". Anonymous users get the plain
                    // headers but no signature.
                    ParamHelper.addAuth(date, request.method(), new URL(url).getPath(), builder);
                }
                // Built after addAuth, so whatever addAuth put on the builder goes out with the
                // request.
                request = builder.build();
                return chain.proceed(request);
            } else {
                request = builder.build();
                return chain.proceed(request);
            }
        }
    };

    /**
     * 重写缓存策略
     */
    static Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = chain -> {
        // Any use_cache header, whatever its value, forces the network when online and the cache
        // when offline. Without the header, the request's own cache settings stand.
        Request request = chain.request();
        String useCache = request.header("use_cache");
        if (useCache != null) {
            useCache = useCache.trim().toLowerCase();
            //如果网络可用
            if (YiSnsSdk.getNetworkState().isNetworkAvailable()) {
                //表示只从网络获取
                request = request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
            } else {
                //如果没有网络，表示只从缓存中读取
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            }
        }
        Response originalResponse = chain.proceed(request);
        if (YiSnsSdk.getNetworkState().isNetworkAvailable()) {
            //网络可用下的策略，设置超时时间为0秒，意思是不获取缓存
            int maxAge = 0;
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public ," + "max-age=" + maxAge)
                    .build();
        } else {
            //网络不可用时，设置超时时间28天
            int maxStale = 60 * 60 * 24 * 28;
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .build();
        }
    };

    public static OkHttpClient getDefaultOkHttpClient(Context context, Network network) {
        // 10 * 1024 * 1024 = 10,485,760 bytes of disk cache in the app's cache directory.
        long SIZE_OF_CACHE = 10 * 1024 * 1024;
        Cache cache = new Cache(context.getCacheDir(), SIZE_OF_CACHE);
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // Application interceptors run in the order they are added, so the cache rewrite sees the
        // request after the header interceptor has changed it. A pool with zero idle connections
        // keeps no connection open between calls.
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new RetrofitLogger("SnsRetrofitUtil", true, -1))
                .addInterceptor(ADD_HEADER_INTERCEPTOR)
                .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .cache(cache)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(0, 5, TimeUnit.MINUTES));
        // On Android M and later, a non-null Network binds every socket of this client to that
        // network; otherwise the default system route is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && network != null)
            builder.socketFactory(network.getSocketFactory());
        return builder.build();

    }

    /**
     * Uses the same timeouts as the default client but no interceptors, cache or cookies, only the
     * optional Network binding.
     */
    public static OkHttpClient getDefaultCameraClient(Network network) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(0, 5, TimeUnit.MINUTES));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && network != null)
            builder.socketFactory(network.getSocketFactory());
        return builder.build();
    }

    /**
     * Each call builds a fresh client whose network interceptor replaces every response body with
     * a ProgressResponseBody around the original. The one listener is shared by all calls made
     * through the returned client.
     */
    public static OkHttpClient newClientWithResponseProgress(final HttpProgressListener listener) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        OkHttpClient newClient = builder
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), listener))
                                .build();
                    }
                }).build();
        return newClient;
    }


    /**
     * Booleans default to false and references to null, so build() with nothing set gives a plain
     * client with 30-second connect and read timeouts.
     */
    public static class OkHttpClientBuilder {
        private boolean cookie;
        private boolean log;
        private boolean gzip;
        private Context context;
        private Cache cache;
        private int readTimeOut;
        private int connectTimeOut;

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
            if (log)
                builder.addInterceptor(new RetrofitLogger("SnsRetrofitUtil", true));
            if (gzip)
                builder.addNetworkInterceptor(new YiHttpClientHelper.GzipResponseInterceptor());
            // Cookies need both the flag and a context, so cookie(true) without context() gives no
            // cookie jar. The jar is given the application context.
            if (cookie && context != null)
                builder.cookieJar(new CookieManger(context.getApplicationContext()));
            if (cache != null)
                builder.cache(cache);
            // A timeout left at 0 means 30 seconds: 0 becomes 30, then 30 * 1000L = 30000 ms. The
            // field itself is overwritten, so later builds keep 30.
            if (connectTimeOut == 0) connectTimeOut = 30;
            builder.connectTimeout(connectTimeOut * 1000L, TimeUnit.MILLISECONDS);
            if (readTimeOut == 0) readTimeOut = 30;
            builder.readTimeout(readTimeOut * 1000L, TimeUnit.MILLISECONDS);
            OkHttpClient client = builder.build();
            return client;
        }
    }


    /**
     * The body is replaced only when one exists and Content-Encoding is deflate in any letter
     * case; otherwise the response passes through rebuilt but unchanged.
     */
    public static class ZlibResponseInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            Response.Builder builder = response.newBuilder();
            String encoding = response.header("Content-Encoding");
            if (response.body() != null && "deflate".equalsIgnoreCase(encoding)) {
                // InflaterInputStream.close does not end an Inflater passed in by the caller, so
                // the subclass ends it in finally, freeing its native memory even if closing the
                // stream throws.
                Inflater inf = new Inflater();
                InflaterInputStream deflater = new InflaterInputStream(response.body().byteStream(), inf) {
                    @Override
                    public void close() throws IOException {
                        try {
                            super.close();
                        } finally {
                            inf.end();
                        }
                    }
                };
                BufferedSource bufferSource = Okio.buffer(Okio.source(deflater));
                // Encoding and length headers are dropped because the decoded body no longer
                // matches them, and the new body is built from the stripped headers.
                Headers strippedHeaders = response.headers().newBuilder()
                        .removeAll("Content-Encoding")
                        .removeAll("Content-Length")
                        .build();
                builder.headers(strippedHeaders);
                builder.body(new RealResponseBody(strippedHeaders, bufferSource));
            }
            return builder.build();
        }
    }

    public static class GzipResponseInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            Response.Builder builder = response.newBuilder();
            String encoding = response.header("Content-Encoding");
            // Follows the deflate rule but for gzip: GzipSource decodes the original body source
            // as it is read.
            if (response.body() != null && "gzip".equalsIgnoreCase(encoding)) {
                GzipSource responseBody = new GzipSource(response.body().source());
                Headers strippedHeaders = response.headers().newBuilder()
                        .removeAll("Content-Encoding")
                        .removeAll("Content-Length")
                        .build();
                builder.headers(strippedHeaders);
                builder.body(new RealResponseBody(strippedHeaders, Okio.buffer(responseBody)));
            }
            return builder.build();
        }
    }

}
