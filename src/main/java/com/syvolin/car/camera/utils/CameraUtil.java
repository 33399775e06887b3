/*
 * Helpers for talking to the dash camera and the download server over OkHttp: naming a device,
 * building its hardware code, finding stored firmware download records, downloading and uploading
 * files with progress, and running Wi-Fi commands. The downloads stream the body into a file in
 * 2048-byte chunks and report throttled percent progress, either through a DownloadCallback on
 * OkHttp's background thread or as an Rx Observable on the subscribing thread. getResponse is the
 * single place that turns a WiFiCommand into a blocking HTTP call, and getByteResult and the XML
 * helper build on it.
 */
package com.syvolin.car.camera.utils;

import com.syvolin.car.camera.base.Constants;

import android.content.Context;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.OnDownloadFileSizeEvent;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.CountingRequestBody;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.carcamerabase.inf.DownloadCallback;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.FirmwareDownloadedInfo;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

public class CameraUtil {

    /**
     * Maps the device type code to a localized default product name. Comparing from the literal
     * side means a null type falls through, and any unknown or null type gives an empty string.
     */
    public static String getCameraName(Context context, CameraDevice cameraDevice) {
        String devicetype = cameraDevice.realmGet$deviceType();
        if ("C10".equals(devicetype)) {
            return context.getString(R.string.default_product_name_C10);
        } else if ("C12".equals(devicetype)) {
            return context.getString(R.string.default_product_name_C12);
        } else if ("C15".equals(devicetype)) {
            return context.getString(R.string.default_product_name_C15);
        } else if ("C1B".equals(devicetype)) {
            return context.getString(R.string.default_product_name_C1B);
        }
        return "";
    }

    /**
     * Strings longer than 8 characters keep the first five and the two at index 6 and 7, dropping
     * index 5 and everything from index 8, so "ABCDEFGHIJ" becomes "ABCDEGH". Shorter strings come
     * back unchanged.
     */
    public static String snToHardwareCode(String sn) {
        if (sn.length() > 8) {
            return sn.substring(0, 5) + sn.substring(6, 8);
        }
        return sn;
    }

    /**
     * Looks up the device by serial, builds the record id from its camera type plus the hardware
     * code of the serial, and returns the first matching Realm row, or null when none is stored.
     */
    public static FirmwareDownloadedInfo findFirmwareDownloadInfoByDeviceSn(String deviceSn) {
        CameraDevice cameraDevice = CameraDeviceManager.getInstance().findDeviceByDeviceSn(deviceSn);
        String id = FirmwareDownloadedInfo.generateId(cameraDevice.realmGet$cameraType(), snToHardwareCode(deviceSn));
        return RealmHelper.getInstance().getRealm().where(FirmwareDownloadedInfo.class).equalTo("id", id).findFirst();
    }


    /**
     * 下载文件
     *
     * @param context
     * @param url
     * @param fileName
     * @param filePath
     * @param callback
     */
    public static Call downloadFileFromServer(Context context, final String url, final String fileName, final String filePath, final DownloadCallback callback) {
        // A plain GET to the given URL, and the result is delivered only through the callback.
        final Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = HttpClient.getClient().newCall(request);
        // enqueue runs the request on OkHttp's dispatcher thread, so every callback method below
        // is invoked off the calling thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(call, e);
                }

            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buffer = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                // A non-2xx reply is reported as an IOException carrying the status code, and the
                // body is closed because it is never read.
                if (!response.isSuccessful()) {
                    response.body().close();
                    if (callback != null) {
                        callback.onFailure(call, new IOException("HTTP " + response.code()));
                    }
                    return;
                }
                is = response.body().byteStream();
                // OkHttp reports -1 when the length is unknown, which makes every progress value
                // negative, so progress is then skipped but the file is still written.
                final long total = response.body().contentLength();
                long sum = 0;

                File dir = new File(filePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Any existing file with the same name is removed so the download replaces it.
                File file = new File(dir, fileName);
                if (file.exists()) {
                    file.delete();
                }
                long lastOnNextTime = System.currentTimeMillis();
                float last = 0.0f;
                try {
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buffer)) != -1) {
                        sum += len;
                        fos.write(buffer, 0, len);
                        final long finalSum = sum;
                        // Percent of bytes received so far; for example 1024 of 4096 bytes gives
                        // 25.0.
                        final float progress = finalSum * 100.0f / total;
                        if (progress < 0) {
                            continue;
                        }
                        // Progress is reported only when it changed and more than 1000 ms have
                        // passed since the last report, so the last value seen may be below 100
                        // and onSuccess is the real end signal.
                        if (progress != last && System.currentTimeMillis() - lastOnNextTime > 1000) {
                            last = progress;
                            lastOnNextTime = System.currentTimeMillis();
                            L.d("download progress : " + progress);
                            if (callback != null) {
                                callback.onLoading(progress);
                            }
                        }
                    }
                    fos.flush();
                    if (callback != null) {
                        callback.onSuccess();
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(call, e);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(call, e);
                    }
                } finally {
                    // Both streams are closed whatever happened, each in its own try so one
                    // failing close does not skip the other.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
        // The returned Call lets the caller cancel; a cancelled read then throws an IOException
        // and reaches onFailure.
        return call;
    }

    /**
     * 下载文件
     *
     * @param context
     * @param url
     * @param fileName
     * @param filePath
     */
    public static Observable<Float> downloadFileFromServer(Context context, final String url, final String
            fileName, final String filePath) {
        // Nothing happens until subscription, and the request runs with execute(), so the download
        // blocks whichever thread the subscriber is on.
        return Observable.create(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(Subscriber<? super Float> subscriber) {
                InputStream is = null;
                byte[] buffer = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                final Request request = new Request.Builder()
                        .url(url)
                        .build();
                try {
                    final Response response = HttpClient.getClient().newCall(request).execute();
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }

                    is = response.body().byteStream();
                    final long total = response.body().contentLength();
                    // The total size, -1 if unknown, is posted on the event bus before any
                    // progress is emitted.
                    BusUtil.postEvent(new OnDownloadFileSizeEvent(total));
                    L.d("snapshot pic size ======>" + total);
                    long sum = 0;
                    L.e(total + "");
                    File dir = new File(filePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    fos = new FileOutputStream(file);
                    float last = 0.0f;
                    // Subscribers always get 0.0 first, before the first chunk is read.
                    subscriber.onNext(last);
                    long lastOnNextTime = System.currentTimeMillis();

                    while ((len = is.read(buffer)) != -1) {
                        sum += len;
                        fos.write(buffer, 0, len);
                        final long finalSum = sum;
                        final float progress = finalSum * 100.0f / total;
                        if (progress < 0) {
                            continue;
                        }
                        // After unsubscribing, the loop stops on the next chunk, leaving a partial
                        // file, and onCompleted is then suppressed below.
                        if (subscriber.isUnsubscribed()) {
                            L.d("download isUnsubscribed ");
                            break;
                        }
                        if (progress != last && System.currentTimeMillis() - lastOnNextTime > 1000) {
                            last = progress;
                            subscriber.onNext(progress);
                            lastOnNextTime = System.currentTimeMillis();
                            L.d("download progress : " + progress);
                        }
                    }
                    fos.flush();
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a non-2xx status turned into an IOException above,
                    // ends the stream with onError.
                    subscriber.onError(e);
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * 下载文件
     *
     * @param context
     * @param url
     * @param fileName
     */
    public static Observable<Float> downloadFileFromServer(Context context, final String url, final String
            fileName) {
        // Same download, saved into the app's external cache directory.
        return downloadFileFromServer(context, url, fileName, context.getExternalCacheDir().getAbsolutePath());
    }


    /**
     * 上传文件
     *
     * @param file
     */
    public static Observable<Integer> uploadFileToCamera(File file) {
        // Runs synchronously on the subscribing thread and emits upload progress as whole
        // percents.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                final File file_ = file;
                // A single multipart form part named uploadFile carrying the raw file bytes with
                // its original name.
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"uploadFile\";filename=\"" +
                                        file.getName() + "\""),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file))
                        .build();

                CountingRequestBody countingRequestBody = new CountingRequestBody(file_, requestBody, new
                        CountingRequestBody
                                .Listener() {
                            @Override
                            public void onRequestProgress(long bytesWritten, long contentLength) {
                                // Integer percent of the request body written so far; for example
                                // 512 of 2048 bytes gives 25.
                                subscriber.onNext((int) (100 * bytesWritten / contentLength));
                            }
                        });

                Request request = new Request.Builder()
                        .url(Constants.local("http://192.168.1.254/"))
                        .post(countingRequestBody)
                        .build();
                Response response = null;
                try {
                    // A network failure is passed to the subscriber through onError before being
                    // rethrown.
                    response = HttpClient.getClient().newCall(request).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    throw Exceptions.propagate(e);
                }
                response.body().close();
                // Completion is signalled only after the camera's reply is read.
                if (response.isSuccessful()) {
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new IOException("HTTP " + response.code()));
                }
            }
        });
    }

    /**
     * 执行获取命令并返回byte[]结果
     *
     * @param wiFiCommand 指令
     */

    public static byte[] getByteResult(WiFiCommand wiFiCommand) {
        // Any failure is rethrown unchecked through Exceptions.propagate, so callers inside Rx
        // chains see it as an error.
        try {
            L.d("getByteResult : " + getResponse(wiFiCommand).body().string());
            return getResponse(wiFiCommand).body().bytes();
        } catch (Exception e) {
            e.printStackTrace();
            throw Exceptions.propagate(e);
        }
    }

    public static Response getResponse(WiFiCommand wiFiCommand) throws Exception {
        L.d("url : " + wiFiCommand.getRequestUrl());
        // The Connection: close header asks the camera to drop the connection after each reply
        // instead of keeping it alive.
        final Request request = new Request.Builder()
                .addHeader("Connection", "close")
                .url(wiFiCommand.getRequestUrl())
                .build();
        Call call = HttpClient.getClient().newCall(request);
        // Blocks until the reply headers arrive; the caller owns the Response and must consume or
        // close its body.
        return call.execute();
    }
}
