package com.syvolin.carcamerabase.http;

import android.content.Context;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A Retrofit set up on one OkHttp client and base URL, answering in JSON (Gson) as Rx
 * Observables. Build it with {@link YiHttpClientBuilder}.
 */
public class YiHttpClient {
    private final Retrofit retrofit;

    private YiHttpClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T getService(Class<T> service) {
        return retrofit.create(service);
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
         * The context may be null; without a client set, the default OkHttp client of
         * YiHttpClientHelper is used.
         */
        public YiHttpClient build(Context context) {
            OkHttpClient okHttpClient = client != null ? client : YiHttpClientHelper.getDefaultOkHttpClient(context, null);
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            return new YiHttpClient(retrofit);
        }
    }
}
