/*
 * Sends HTTP requests to the camera over its Wi-Fi link through the shared OkHttp client and turns
 * the replies into app objects. The command helpers build a GET from a WiFiCommand URL with
 * getResponse, block until the whole body is read, then parse the XML; any failure is rethrown
 * unchecked so Rx chains see it as an error. Replies that report an expired session make
 * WifiHelper drop the camera Wi-Fi. Download and upload return cold Observables that do their work
 * on subscription and report progress as percentages.
 */
package com.syvolin.car.camera.utils;

import com.syvolin.car.camera.base.Constants;

import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.model.CameraWifi;
import android.content.Context;

import com.syvolin.car.camera.event.OnDownloadFileSizeEvent;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.CountingRequestBody;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.WiFiCommand;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

public class CameraLiftHelper {

    /**
     * Blocking; parses the XML reply into a CmdResult through processResult.
     */
    public static CmdResult getCmdResult(WiFiCommand wiFiCommand)  {
        try {
            Response response = getResponse(wiFiCommand);
            byte[] result = response.body().bytes();
            return processResult(result);
        } catch (Exception e) {
            e.printStackTrace();
            throw Exceptions.propagate(e);
        }
    }

    public static CmdResult getSSIDCmdResult(WiFiCommand wiFiCommand)  {
        try {
            Response response = getResponse(wiFiCommand);
            byte[] result = response.body().bytes();
            return parseSSIDResult(result);
        } catch (Exception e) {
            e.printStackTrace();
            throw Exceptions.propagate(e);
        }
    }

    /**
     * Blocking; the reply is an XML file list parsed into MediaInfo entries.
     */
    public static ArrayList<MediaInfo> getFileListResult(WiFiCommand wiFiCommand)  {

        try {
            Response response = getResponse(wiFiCommand);
            byte[] result = response.body().bytes();
            return XMLUtil.parseMediaInfos(result);
        } catch (Exception e) {
            e.printStackTrace();
            throw Exceptions.propagate(e);
        }
    }

    /**
     * Each subscription downloads the URL again into the app's external cache directory under
     * fileName, overwriting any existing file. Emits 0 first, then percentages, then completes;
     * before reading it posts the expected size as an event.
     */
    public static Observable<Float> downloadFileFromServer(final Context context, final String url, final String fileName) {
        return Observable.create(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(Subscriber<? super Float> subscriber) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                long total = 0;
                FileOutputStream fos = null;
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                try {
                    Response response = HttpClient.getClient().newCall(request).execute();
                    // A non-success status closes the body and ends the stream with an error.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("Unexpected HTTP status " + response.code());
                    }
                    is = response.body().byteStream();
                    // Can be -1 when the server gives no length; progress is then negative and no
                    // progress after the initial 0 is emitted.
                    total = response.body().contentLength();
                    BusUtil.postEvent(new OnDownloadFileSizeEvent(total));
                    L.d("snapshot pic size ======>" + total);
                    long sum = 0;
                    L.e(total + "");
                    File dir = new File(context.getExternalCacheDir().getAbsolutePath());
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, fileName);
                    fos = new FileOutputStream(file);
                    float progress = 0f;
                    subscriber.onNext(progress);
                    long lastOnNextTime = System.currentTimeMillis();
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        sum += len;
                        fos.write(buf, 0, len);
                        // Example: 512000 of 1024000 bytes gives 50.0.
                        float newProgress = 100.0f * sum / total;
                        // report at most once per second
                        if (!(newProgress < 0f) && (newProgress != progress)
                                && (System.currentTimeMillis() - lastOnNextTime) > 1000) {
                            progress = newProgress;
                            subscriber.onNext(progress);
                            lastOnNextTime = System.currentTimeMillis();
                            L.d("download progress : " + progress);
                        }
                    }
                    fos.flush();
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Each subscription posts the file as the multipart form field uploadFile and emits whole
     * percentages as the request body is written.
     */
    public static Observable<Integer> uploadFileToCamera(final File file) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"uploadFile\";filename=\"" + file.getName() + "\""),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file))
                        .build();
                CountingRequestBody countingRequestBody = new CountingRequestBody(file, requestBody, (bytesWritten, contentLength) -> {
                    // Example: 250 of 1000 bytes written gives 25; 100L keeps the product in long
                    // range for large files.
                    subscriber.onNext((int)(100L * bytesWritten / contentLength));
                });
                Request request = new Request.Builder()
                        .url(Constants.local("http://192.168.1.254/"))
                        .post(countingRequestBody)
                        .build();
                try {
                    Response response = HttpClient.getClient().newCall(request).execute();
                    // The body is closed at once because only the status is used.
                    response.body().close();
                    // Completion follows the camera's reply; a refused upload is an error.
                    if (response.isSuccessful()) {
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new IOException("HTTP " + response.code()));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    throw Exceptions.propagate(e);
                }

            }
        });
    }

    /**
     * Blocking; returns the raw reply body without parsing.
     */
    public static byte[] getByteResult(WiFiCommand wiFiCommand)  {

        try {
            Response response = getResponse(wiFiCommand);
            return response.body().bytes();
        } catch (Exception e) {
            e.printStackTrace();
            throw Exceptions.propagate(e);
        }
    }

    /**
     * Synchronous call, so every caller blocks its thread until the headers arrive.
     */
    private static Response getResponse(WiFiCommand wiFiCommand) throws Exception {
        L.d("url : " + wiFiCommand.getRequestUrl());
        Request request = new Request.Builder()
                .url(wiFiCommand.getRequestUrl())
                .build();
        Call call = HttpClient.getClient().newCall(request);
        return call.execute();
    }

    /**
     * Any reply flagged as session expired also disconnects the camera Wi-Fi before the result is
     * returned.
     */
    public static CmdResult processResult(byte[] result) throws Exception {
        L.d("result : " + new String(result));
        CmdResult cmdResult = XMLUtil.parseResult(result);
        if (cmdResult.isSessionExpire()) {
            WifiHelper.getInstance().disconnectCameraWifi();
        }
        return cmdResult;
    }

    public static CmdResult parseSSIDResult(byte[] result) throws Exception {
        L.d("result : " + new String(result));
        // The reply carries only SSID and passphrase; they are copied onto a CmdResult.
        CameraWifi wifi = XMLUtil.parseSSIDResult(result);
        // If parsing yields nothing, ssid and passphrase keep their defaults on the new CmdResult.
        CmdResult cmdResult = new CmdResult();
        if (wifi != null) {
            cmdResult.ssid = wifi.realmGet$ssid();
            cmdResult.passphrase = wifi.realmGet$password();
        }
        if (cmdResult.isSessionExpire()) {
            WifiHelper.getInstance().disconnectCameraWifi();
        }
        return cmdResult;
    }
}
