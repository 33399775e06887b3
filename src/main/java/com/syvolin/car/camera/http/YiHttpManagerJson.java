/*
 * Holds one process-wide Retrofit proxy of APIService, built over an OkHttpClient from
 * YiHttpClientHelper with BASE_URL_CN as its base. getInstance throws until initInstance has run.
 * Each later initInstance call builds a new client and proxy and replaces the held instance, so
 * references obtained earlier keep the old ones.
 */
package com.syvolin.car.camera.http;

import com.syvolin.car.camera.base.Constants;

import android.content.Context;
import android.net.Network;

import com.syvolin.carcamerabase.http.YiHttpClient;
import com.syvolin.carcamerabase.http.YiHttpClientHelper;

import okhttp3.OkHttpClient;

public class YiHttpManagerJson {
    private static final String BASE_URL_CN = Constants.local("http://192.168.1.254/");
    private static YiHttpManagerJson instance;
    private Context context;
    private YiHttpClient defaultClient;
    private APIService service;


    public static void initInstance(Context context, Network network) {
        if (context == null) {
            throw new RuntimeException("Context can not null");
        }
        instance = new YiHttpManagerJson(context, network);
        instance.context = context;
    }

    public static synchronized YiHttpManagerJson getInstance() {
        if (instance == null) {
            throw new RuntimeException("YiHttpManagerJson has not been init");
        }
        return instance;
    }

    /**
     * Builds the client and proxy once; getService and getDefaultYiClient return these same
     * objects for the life of this instance.
     */
    private YiHttpManagerJson(Context context, Network network) {
        this.context = context;
        OkHttpClient client = YiHttpClientHelper.getDefaultOkHttpClient(context, network);
        defaultClient = new YiHttpClient.YiHttpClientBuilder()
                .client(client)
                .baseUrl(BASE_URL_CN)
                .build(context);
        service = defaultClient.getService(APIService.class);
    }


    /**
     * 获取service
     */
    public APIService getService() {
        return service;
    }


    /**
     * 获取默认的client
     */
    public YiHttpClient getDefaultYiClient() {
        return defaultClient;
    }

}
