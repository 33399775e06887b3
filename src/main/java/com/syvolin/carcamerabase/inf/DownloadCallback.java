/*
 * An OkHttp Callback whose methods, including the added onLoading and onSuccess hooks, all default
 * to empty bodies, so subclasses override only the events they need.
 */
package com.syvolin.carcamerabase.inf;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class DownloadCallback implements Callback {
    @Override
    public void onResponse(Call call, Response response) throws IOException {

    }

    public void onLoading(float pross) {

    }

    public void onSuccess() {

    }

    @Override
    public void onFailure(Call call, IOException e) {

    }
}
