/*
 * Keeps one static OkHttpClient and runs WiFiCommand requests as ordered chains. init builds the
 * client and must run before getClient returns anything but null. callCommand runs a list of
 * commands one at a time: each runs on an IO thread, its outcome is handled on the main thread,
 * and all outcomes are folded into one boolean for the listener. The setting helpers place a
 * command between stop-recording and restart-recording commands built by afterStopVideo, then hand
 * the list to callCommand.
 */
package com.syvolin.car.camera.utils;

import android.net.Network;
import android.os.Build;

import com.syvolin.car.camera.model.WiFiCommand;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

import okio.GzipSource;
import okio.Okio;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * HTTP 客户端，OkHttp的封装类。
 */
public class HttpClient {

    // OkHttp客户端
    private static OkHttpClient client;

    /**
     * 初始化http 内部调用方法。
     * <p>
     */
    public static void init(Network network) {
        // A new client is built on every call and replaces the previous one, so calling init again
        // drops the earlier Network binding.
        client = new OkHttpClient();
        OkHttpClient.Builder builder = client.newBuilder();
        builder.connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(30, TimeUnit.SECONDS)//设置写的超时时间
                .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                .connectionPool(new ConnectionPool(0, 10, TimeUnit.SECONDS));

        if (Build.VERSION.SDK_INT >= 23 && network != null) {
            // The Network's socket factory sends requests over that network instead of the default
            // route. Below API 23, or with a null network, the default is used.
            builder.socketFactory(network.getSocketFactory());
        }
        client = builder.build();
    }

    public static OkHttpClient getClient() {
        return client;
    }

    private static void showUrl(String url) {
    }


    /**
     * 解压gzip响应体的拦截器。
     */
    public static class GzipResponseInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();
            Response response = chain.proceed(request);

            Response.Builder builder = response.newBuilder();

            //如果响应头中包含 gzip
            String encoding = response.header("Content-Encoding");
            // Only responses with a body and a Content-Encoding of gzip, in any letter case, are
            // rewritten; all others pass through unchanged.
            if (response.body() != null && "gzip".equalsIgnoreCase(encoding)) {
                //把response中包含gzip的响应体重置为没有gzip的
                GzipSource gzipSource = new GzipSource(response.body().source());

                // Both headers are removed because the body is now decompressed as it is read, so
                // the declared encoding and compressed length no longer match what readers
                // receive.
                Headers strippedHeaders = response.headers().newBuilder()
                        .removeAll("Content-Encoding")
                        .removeAll("Content-Length")
                        .build();
                builder.headers(strippedHeaders);
                builder.body(new RealResponseBody(strippedHeaders, Okio.buffer(gzipSource)));
            }

            return builder.build();
        }
    }

    public static void callCommand(List<WiFiCommand> list, int i, IHttpDataListener<Boolean> listener, boolean lastResult) {
        // i must be a valid index of a non-empty list. Each step starts the next one by recursion
        // with index i + 1 after its own result arrives.
        WiFiCommand wiFiCommand = list.get(i);
        showUrl(wiFiCommand.getRequestUrl());
        int index = i + 1;
        Observable.just(wiFiCommand)
                .map(CameraXMLLiftHelper::getCmdResult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    boolean result = false;
                    if (cmdResult != null) {
                        // Outcomes are ANDed, and a null result counts as failure. Once any
                        // command fails, the chain result stays false; for example, success,
                        // failure, success ends in onData(false).
                        result = lastResult && cmdResult.isSuccess();
                    }

                    if (index <= list.size() - 1) {
                        callCommand(list, index, listener, result);
                    } else {
                        listener.onData(result);
                    }
                }, throwable -> {
                    // An error does not stop the chain: the remaining commands still run with
                    // false carried on. Only an error on the last command reports onError instead
                    // of onData.
                    if (index <= list.size() - 1) {
                        callCommand(list, index, listener, false);
                    } else {
                        listener.onError(throwable.getMessage());
                    }
                });
    }

    /**
     * Stops recording (2001 par 0), sends the command, and restarts recording (2001 par 1) only
     * when hasSDCard is true. The result is reported as callCommand reports it.
     */
    public static void setSettingAfterStopVideo(WiFiCommand wiFiCommand, boolean hasSDCard, IHttpDataListener<Boolean> listener) {
        List<WiFiCommand> commands = new ArrayList<>();
        commands.add(wiFiCommand);
        callCommand(afterStopVideo(commands, hasSDCard), 0, listener, true);
    }

    /**
     * Like setSettingAfterStopVideo; when changeVideoQuality is true the video quality is first
     * set to its first option (2002 par 0), which ADAS needs.
     */
    public static void setSettingADASAfterStopVideo(WiFiCommand wiFiCommand, boolean hasSDCard, boolean changeVideoQuality, IHttpDataListener<Boolean> listener) {
        List<WiFiCommand> commands = new ArrayList<>();
        if (changeVideoQuality) {
            commands.add(new WiFiCommand("2002").addParam("par", "0"));
        }
        commands.add(wiFiCommand);
        callCommand(afterStopVideo(commands, hasSDCard), 0, listener, true);
    }

    /**
     * Like setSettingAfterStopVideo; when closeADAS is true ADAS is switched off first (2031 par
     * 0), since it only runs at the first video quality.
     */
    public static void setSettingVideoQualityAfterStopVideo(WiFiCommand wiFiCommand, boolean hasSDCard, boolean closeADAS, IHttpDataListener<Boolean> listener) {
        List<WiFiCommand> commands = new ArrayList<>();
        if (closeADAS) {
            commands.add(new WiFiCommand("2031").addParam("par", "0"));
        }
        commands.add(wiFiCommand);
        callCommand(afterStopVideo(commands, hasSDCard), 0, listener, true);
    }

    /**
     * Switches to playback mode (which stops recording), sends the format command, and switches
     * back to movie mode.
     */
    public static void formatSDCard(WiFiCommand wiFiCommand, IHttpDataListener<Boolean> listener) {
        List<WiFiCommand> commands = new ArrayList<>();
        commands.add(WifiCommandHelper.getModeChangeCommand("2"));
        commands.add(wiFiCommand);
        commands.add(WifiCommandHelper.getModeChangeCommand("1"));
        // Because callCommand keeps going after failures, the switch back to mode 1 is sent even
        // if formatting fails.
        callCommand(commands, 0, listener, true);
    }

    private static List<WiFiCommand> afterStopVideo(List<WiFiCommand> settingCommands, boolean hasSDCard) {
        List<WiFiCommand> commands = new ArrayList<>();
        // With hasSDCard true the order is: stop recording, the setting commands in their given
        // order, then start recording again.
        commands.add(new WiFiCommand(WiFiCommand.CMD_MOVIE_RECORD).addParam("par", "0"));
        commands.addAll(settingCommands);
        if (hasSDCard) {
            commands.add(new WiFiCommand(WiFiCommand.CMD_MOVIE_RECORD).addParam("par", "1"));
        }
        return commands;
    }
}
