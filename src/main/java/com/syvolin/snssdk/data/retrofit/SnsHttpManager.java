/*
 * Holds one process-wide HTTP client for the SNS API, built once from a default OkHttp client and
 * the SDK's configured base URL. initInstance must run before getInstance, which otherwise throws.
 */
package com.syvolin.snssdk.data.retrofit;

import android.content.Context;
import android.net.Network;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.http.YiHttpClient;
import com.syvolin.snssdk.http.YiHttpClientHelper;

import okhttp3.OkHttpClient;

/**
 * snsSdk 数据请求管理类
 */
public class SnsHttpManager {

    private static SnsHttpManager instance;
    private YiHttpClient defaultClient;
    private Context context;

    /**
     * singleTone, this method must call before getInstance method at first
     */
    public static void initInstance(Context context, Network network) {
        if (context == null)
            throw new RuntimeException("Context can not null");
        // Calling this again replaces the singleton. The base URL is read from
        // YiSnsSdk.getConfig() once, during construction.
        instance = new SnsHttpManager(context, network);
        instance.context = context;
    }

    public static synchronized SnsHttpManager getInstance() {
        if (instance == null)
            throw new RuntimeException("SnsHttpManager has not been init");
        return instance;
    }

    private SnsHttpManager(Context context, Network network) {
        OkHttpClient okHttpClient = YiHttpClientHelper.getDefaultOkHttpClient(context, network);
        defaultClient = new YiHttpClient.YiHttpClientBuilder()
                .client(okHttpClient)
                .baseUrl(YiSnsSdk.getConfig().baseSnsUrl)
                .build(context);
    }

    /**
     * Delegates to the shared client, so every service uses the same base URL and OkHttp setup.
     */
    public <T> T getService(Class<T> service) {
        return defaultClient.getService(service);
    }

    /**
     * @return YiHttpClient singleTone
     */
    public YiHttpClient getDefaultYiClient() {
        return defaultClient;
    }
}
