package com.syvolin.snssdk.http;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * One Retrofit for a base URL, with the service proxies it has made.
 */
public class YiHttpClient {
    private final Retrofit retrofit;
    private final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    private YiHttpClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * The proxy for a service interface, made once and reused.
     */
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        Object cached = services.get(service);
        if (cached == null) {
            cached = retrofit.create(service);
            Object previous = services.putIfAbsent(service, cached);
            if (previous != null) {
                cached = previous;
            }
        }
        return (T) cached;
    }

    public static class YiHttpClientBuilder {
        private OkHttpClient client;
        private String baseUrl;

        public YiHttpClientBuilder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public YiHttpClientBuilder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Without a client, one with cookies and logging is made for the context. baseUrl is
         * required (Retrofit also wants it to end with "/").
         */
        public YiHttpClient build(Context context) {
            if (baseUrl == null) {
                throw new IllegalStateException("baseUrl required");
            }
            OkHttpClient okHttpClient = client;
            if (okHttpClient == null) {
                okHttpClient = new YiHttpClientHelper.OkHttpClientBuilder()
                        .context(context)
                        .cookie(true)
                        .log(true)
                        .build();
            }
            return new YiHttpClient(SnsRetrofitUtil.createRetrofit(baseUrl, okHttpClient));
        }
    }
}
