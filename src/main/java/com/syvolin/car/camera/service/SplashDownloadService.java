/*
 * Downloads the splash image named in YiConfig once per service creation. When the saved file
 * decodes as a bitmap, it records the image URL and file path back into YiConfig. The download
 * runs asynchronously with OkHttp, and its response callback writes the bytes into a cache
 * directory under a timestamped name before calling SaveComplete. Independently of the download,
 * the service stops itself 30 seconds after creation.
 */
package com.syvolin.car.camera.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.syvolin.car.camera.config.YiConfig;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.model.SplashDownloadInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashDownloadService extends Service {
    private static final String TAG = "SplashDownloadService";

    private Handler mHandler = new Handler();
    /**
     * Shared across instances; it names each file by the time down to milliseconds, 17 digits
     * followed by ".jpg".
     */
    private static SimpleDateFormat mFormatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());

    @Override
    public void onCreate() {
        super.onCreate();
        L.d("SplashDownloadService start onCreate.");

        final SplashDownloadInfo splashDownloadInfo = YiConfig.getSplashDownloadInfo();
        // A missing config or an empty image URL skips the download; the 30-second stop is still
        // scheduled.
        if(splashDownloadInfo != null && !TextUtils.isEmpty(splashDownloadInfo.imageUrl)) {
            downloadPic(splashDownloadInfo.imageUrl, "splash", new SaveComplete() {
                @Override
                public void onSaveCompleted(String strSavedPath) {
                    // Runs on OkHttp's callback thread, and only after the saved image has
                    // decoded.
                    YiConfig.setSplashDownloadUrl(splashDownloadInfo.imageUrl);
                    YiConfig.setSplashPicPath(strSavedPath);
                }
            });
        }

        // Stops the service after 30000 ms, whether or not the download has finished.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        },30000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        L.d("SplashDownloadService start IBinder.");

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("SplashDownloadService start onDestroy.");
    }

    private void downloadPic(String picUrl, String path, final SaveComplete saveCompleteCallback){
        L.d("Start download picture url:" + picUrl);

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request =
                new Request.Builder()
                        .url(picUrl)
                        .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into memory before anything is written.
                byte[] result =  response.body().bytes();
                try {
                    String rootPath;
                    // The external cache is preferred; the internal cache directory is used when
                    // the external one is unavailable.
                    if(getExternalCacheDir() != null) {
                        rootPath = getExternalCacheDir().getAbsolutePath();
                    } else {
                        rootPath = getCacheDir().getAbsolutePath();
                    }
                    Date date = new Date(System.currentTimeMillis());
                    String fileName = mFormatter.format(date) + ".jpg";
                    String filePath =  rootPath + "/" + fileName;
                    FileOutputStream fos = new FileOutputStream(filePath);
                    try {
                        fos.write(result);
                    } finally {
                        fos.close();
                    }

                    // check bitmap is right picture.
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    if(bitmap != null) {
                        saveCompleteCallback.onSaveCompleted(filePath);
                        L.d("Finish download picture path:" + filePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Callback that receives the absolute path of a saved, decodable image.
     */
    public interface SaveComplete {
        void onSaveCompleted(String strSavedPath);
    }
}
