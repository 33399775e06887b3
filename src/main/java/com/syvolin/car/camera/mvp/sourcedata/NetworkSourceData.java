/*
 * Provides network data as a single instance: firmware metadata and ad data come as RxJava
 * Observables that turn a URL into a response body through SquareLiftHelper, and two blocking
 * methods stream an HTTP body to a file while reporting progress. The Observables do no work until
 * subscribed, and the map steps then run on the subscribing thread. The download methods call
 * OkHttp's execute directly, so they hold the calling thread until the transfer ends. They return
 * true only when the stream reached its end and the byte count matches the declared length, or
 * when no length was declared.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import com.syvolin.car.camera.base.Constants;

import com.syvolin.car.camera.listener.AsyncDownloadListener;
import com.syvolin.car.camera.listener.UpdateProgressListener;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.car.camera.utils.SquareLiftHelper;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.carcamerabase.model.ADInfo;
import com.syvolin.carcamerabase.model.CameraDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;

public class NetworkSourceData {

    private static NetworkSourceData networkSourceData;

    private static Object lock = new Object();

    private NetworkSourceData() {

    }

    /**
     * Every call locks the shared static object, and the instance is created on the first call
     * only.
     */
    public static NetworkSourceData getInstance() {
        synchronized (lock) {
            if (networkSourceData == null)
                networkSourceData = new NetworkSourceData();
        }
        return networkSourceData;
    }

    /**
     * Builds the URL from the device serial, then fetches the raw body and parses it into a
     * FirmwareInfo in two map steps when subscribed.
     */
    public Observable<FirmwareInfo> getFirmwareInfo(CameraDevice device) {
        return Observable.just(URLHttpClient.generateFirmwareDownloadUrl(device.realmGet$deviceSn(), true))
                .map(SquareLiftHelper::getResponseBody)
                .map(SquareLiftHelper::getFirmwareInfoFromResponse);
    }

    /**
     * A null mFirmwareInfo returns false without any request; both listeners are used without null
     * checks, so callers must pass them.
     */
    public boolean downloadFirmware(FirmwareInfo mFirmwareInfo, String destPath, UpdateProgressListener listener, AsyncDownloadListener asyncListener) {
        {
            boolean downloadResult = false;
            if (mFirmwareInfo != null) {
                OkHttpClient client = URLHttpClient.getClient();
                Request request = new Request.Builder().url(mFirmwareInfo.firmwareUrl).get().build();
                Call call = client.newCall(request);
                try {
                    // Blocks until the response headers arrive; an IOException here or from
                    // closing the streams is caught by the outer handler, and the method then
                    // returns the current downloadResult.
                    Response response = call.execute();
                    // Only status 200 is streamed; any other code closes the response and the
                    // method returns false.
                    if (response.code() == 200) {
                        InputStream inputStream = null;
                        OutputStream outputStream = null;
                        try {
                            inputStream = response.body().byteStream();
                            outputStream = new FileOutputStream(destPath);
                            byte[] buffer = new byte[4096];
                            int bytesRead;
                            long totalRead = 0;
                            // OkHttp reports -1 when the length is unknown, and that value is
                            // passed on to the listener as the total.
                            long contentLength = response.body().contentLength();

                            // Progress starts at 0 and is then reported after each chunk is
                            // written, so the listener sees running byte totals.
                            listener.updateProgress(0, contentLength);
                            while ((bytesRead = inputStream.read(buffer)) != -1) {
                                totalRead += bytesRead;
                                outputStream.write(buffer, 0, bytesRead);
                                listener.updateProgress(totalRead, contentLength);

                                // a cancelled download never counts as successful
                                if (asyncListener.isCancelled()) {
                                    // This return still runs the finally block, so both streams
                                    // are closed and the bytes written so far remain at destPath.
                                    return false;
                                }
                            }

                            // For example, with a length of 10000, reads of 4096, 4096 and 1808
                            // sum to 10000 and give true; a stream ending at 8192 gives false; a
                            // length of -1 gives true for any count.
                            downloadResult = contentLength == -1 || totalRead == contentLength;
                        } catch (IOException e) {
                            // A read or write failure skips the check above, so downloadResult
                            // stays false.
                            e.printStackTrace();
                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.flush();
                                outputStream.close();
                            }
                        }
                    } else {
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return downloadResult;
        }
    }

    /**
     * Works the same way as downloadFirmware but takes a plain URL with no null check, and creates
     * the target's parent directories before writing.
     */
    public boolean downloadEdogData(String url, String filePath, UpdateProgressListener listener, AsyncDownloadListener asyncListener) {
        boolean downloadResult = false;
        {
            OkHttpClient client = URLHttpClient.getClient();
            Request request = new Request.Builder().url(url).get().build();
            Call call = client.newCall(request);
            try {
                Response response = call.execute();
                if (response.code() == 200) {
                    InputStream inputStream = null;
                    OutputStream outputStream = null;
                    try {
                        File fileParentDir = new File(filePath);
                        if (!fileParentDir.getParentFile().exists()) {
                            // mkdirs creates every missing ancestor of the target path so that
                            // FileOutputStream can open it.
                            fileParentDir.getParentFile().mkdirs();
                        }
                        inputStream = response.body().byteStream();
                        outputStream = new FileOutputStream(filePath);
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        long totalRead = 0;
                        long contentLength = response.body().contentLength();

                        listener.updateProgress(0, contentLength);
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            totalRead += bytesRead;
                            outputStream.write(buffer, 0, bytesRead);
                            listener.updateProgress(totalRead, contentLength);
                            // a cancelled download never counts as successful
                            if (asyncListener.isCancelled()) {
                                // As in downloadFirmware, the finally block closes both streams
                                // and the partial file is left at filePath.
                                return false;
                            }
                        }

                        // Uses the same completeness rule as downloadFirmware: the byte count must
                        // equal the length, or the length must be -1.
                        downloadResult = contentLength == -1 || totalRead == contentLength;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.flush();
                            outputStream.close();
                        }
                    }
                } else {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return downloadResult;
    }

    /**
     * Fetches from a fixed URL and parses the body into a list of ADInfo when subscribed.
     */
    public Observable<List<ADInfo>> getDrawerAdInfo() {
        String url = Constants.local("http://ads.example/car/ad/2/1?v=v3.7");
        return Observable.just(url)
                .map(SquareLiftHelper::getResponseBody)
                .map(SquareLiftHelper::getADInfo);
    }

    /**
     * Appends id to the path as given and emits the raw response bytes without parsing them.
     */
    public Observable<byte[]> clickDrawerAdInfo(String id) {
        String url = Constants.local("http://ads.example/car/ad/") + id + "?v=v3.7";
        return Observable.just(url)
                .map(SquareLiftHelper::getResponseBody);
    }

}
