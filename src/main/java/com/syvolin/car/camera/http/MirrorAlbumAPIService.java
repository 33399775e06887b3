/*
 * Declares the Retrofit calls to the album server, whose base URL is set by whichever client
 * creates the proxy. Each returns a retrofit2 Call, so the caller chooses between execute and
 * enqueue.
 */
package com.syvolin.car.camera.http;

import com.syvolin.car.camera.model.AlbumListModel;
import com.syvolin.car.camera.model.VersionModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 汽车专用相册接口
 */

public interface MirrorAlbumAPIService {


    @GET("/connect")
    Call<ResponseBody> isConnect();


    @GET("/checkVersion")
    Call<VersionModel> checkVersion();


    @GET("/delete")
    Call<ResponseBody> deleteMediaInfo(@Query("filelist") String filelist);


    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);


    @GET("/files")
    Call<AlbumListModel> fetchAllFiles(@Query("apiVersion") String apiVersion);

    @GET("/cgi/commonVideo")
    Call<AlbumListModel> fetchVideoList();

    @GET("/cgi/specVideo")
    Call<AlbumListModel> fetchSpecVideoList();

}
