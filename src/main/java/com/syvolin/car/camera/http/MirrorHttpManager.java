/*
 * Holds one process-wide Retrofit proxy of MirrorAPIService, built over an OkHttpClient from
 * YiHttpClientHelper and aimed at the mirror base URL from BaseUrls. getInstance throws until
 * initInstance has run. Each later initInstance builds a new client and proxy and replaces the
 * held instance, while references taken earlier keep the old ones.
 */
package com.syvolin.car.camera.http;

import android.content.Context;
import android.net.Network;

import com.syvolin.car.camera.BaseUrls;
import com.syvolin.carcamerabase.http.YiHttpClient;
import com.syvolin.carcamerabase.http.YiHttpClientHelper;

import okhttp3.OkHttpClient;

public class MirrorHttpManager {
    private static MirrorHttpManager instance;
    private Context context;
    private YiHttpClient defaultClient;
    private MirrorAPIService service;


    /**
     * Fails fast on a null context; network goes unchanged to YiHttpClientHelper to build the
     * OkHttpClient.
     */
    public static void initInstance(Context context, Network network) {
        if (context == null) {
            throw new RuntimeException("Context can not null");
        }
        instance = new MirrorHttpManager(context, network);
        instance.context = context;
    }

    public static synchronized MirrorHttpManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("YiHttpManagerJson has not been init");
        }
        return instance;
    }

    private MirrorHttpManager(Context context, Network network) {
        this.context = context;
        OkHttpClient client = YiHttpClientHelper.getDefaultOkHttpClient(context, network);
        // The base URL is read once here, so a later change in BaseUrls reaches requests only
        // after initInstance runs again.
        defaultClient = new YiHttpClient.YiHttpClientBuilder()
                .client(client)
                .baseUrl(BaseUrls.getBaseUrls().getMirrorBaseUrl())
                .build(context);
        // The proxy is created once per instance, and getService hands out this same object each
        // time.
        service = defaultClient.getService(MirrorAPIService.class);
    }


    /**
     * 获取service
     */
    public MirrorAPIService getService() {
        return service;
    }


    /**
     * 获取默认的client
     */
    public YiHttpClient getDefaultYiClient() {
        return defaultClient;
    }

}
