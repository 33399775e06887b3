/*
 * Declares Retrofit GET calls whose full address the caller passes through @Url. Each is wrapped
 * in an RxJava 1 Observable, with the body either kept raw or converted into one of four model
 * types.
 */
package com.syvolin.car.camera.http;

import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.FileListModel;
import com.syvolin.car.camera.model.SingleMediaResult;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface APIService {

    /**
     * Returns the body unconverted, so the caller must read and close it.
     */
    @GET
    Observable<ResponseBody> getResponseBody(@Url String url);

    /**
     * 获取摄像头信息
     * @param url
     * @return
     */
    @GET
    Observable<CameraInfo> getCameraInfo(@Url String url);

    @GET
    Observable<CmdResult> getCmdResult(@Url String url);

    @GET
    Observable<FileListModel> getFileList(@Url String url);

    @GET
    Observable<SingleMediaResult> getMediaInformation(@Url String url);
}
