/*
 * Wraps a Retrofit service bound to a fixed base URL and sorts the full file listing into three
 * cached lists that UI code reads once a RefreshDataEvent arrives. The single instance holds one
 * OkHttpClient with a logging interceptor, a cookie jar and 30-second connect and read timeouts.
 * Most request methods just return an unexecuted Call for the caller to run. fetchAllFiles sends
 * the apiVersion field, so setApiVersion should come first; its callback rebuilds the lists and
 * posts RefreshDataEvent(true), or posts false when the body is null or the request fails.
 * clearMediaInfos drops the lists, and the getters recreate empty ones on demand.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import com.syvolin.car.camera.base.Constants;

import com.syvolin.car.camera.event.RefreshDataEvent;
import com.syvolin.car.camera.http.MirrorAlbumAPIService;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.AlbumListModel;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.MirrorFileInfo;
import com.syvolin.car.camera.model.VersionModel;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.carcamerabase.http.RetrofitLogger;
import com.syvolin.carcamerabase.http.cookie.CookieManger;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 描述：录像镜像访问数据源服务
 */
public class MirrorAlbumSourceData {

    private Retrofit retrofit;

    private MirrorAlbumAPIService mService;

    public static final String HTTPS_URL = Constants.local("http://192.168.43.1:5000/");

    private static MirrorAlbumSourceData instance;

    private OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new RetrofitLogger("emote log ", true))
            .cookieJar(new CookieManger(UIUtils.getContext()))
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .readTimeout(30000, TimeUnit.MILLISECONDS)
            .build();

    /**
     * Filled only by fetchAllFiles: protected videos go to the lock list, other videos to the loop
     * list, and every non-video entry to the photo list.
     */
    private ArrayList<MediaInfo> mLockMediaInfos;
    private ArrayList<MediaInfo> mLoopMediaInfos;
    private ArrayList<MediaInfo> mPhotoMediaInfos;

    /**
     * Creates the instance on first call, and the constructor builds Retrofit once, so every
     * caller shares the same client, cookie store and cached lists.
     */
    public static synchronized MirrorAlbumSourceData getInstance() {
        if (instance == null) {
            synchronized (MirrorAlbumSourceData.class) {
                if (instance == null) {
                    instance = new MirrorAlbumSourceData();
                }
            }
        }
        return instance;
    }

    private MirrorAlbumSourceData() {
        initRetrofit();
    }

    private void initRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(HTTPS_URL)//设置基础路径
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())// 数据解析
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())// 适配rxjava
                .build();

        mService = retrofit.create(MirrorAlbumAPIService.class);
    }

    public OkHttpClient getHttpClient(){
        return client;
    }
    public Call<AlbumListModel> fetchVideoList() {
        return mService.fetchVideoList();
    }

    public void fetchAllFiles() {
        // Sends whatever apiVersion currently holds, so setApiVersion must run before this for the
        // intended value to be used.
        Call<AlbumListModel> call = mService.fetchAllFiles(apiVersion);
        call.enqueue(new Callback<AlbumListModel>() {
            @Override
            public void onResponse(Call<AlbumListModel> call, Response<AlbumListModel> response) {
                L.d("fetchVideoList " + (response.body() == null ? "null" : response.body().filelist.size()));

                if (response.body() != null) {
                    ArrayList<MirrorFileInfo> filelist = response.body().filelist;
                    // Fresh lists replace the old ones rather than clearing them, so lists that
                    // callers got earlier from the getters keep their previous contents.
                    mLockMediaInfos = new ArrayList<>();
                    mLoopMediaInfos = new ArrayList<>();
                    mPhotoMediaInfos = new ArrayList<>();

                    // Walking from the end means each output list is in reverse server order, e.g.
                    // server entries [a, b, c] give [c, b, a]; it also means removing the entry at
                    // index i does not shift the lower indices still to be visited.
                    for (int i = filelist.size() - 1; i >= 0; i--) {//倒序获取数据
                        MirrorFileInfo mirrorFileInfo = filelist.get(i);
                        mirrorFileInfo.fixData();
                        // On an isC18 device, entries where isFromBack is true are removed from
                        // the response list and reach none of the three output lists.
                        if (CameraDeviceManager.getInstance().getCurrentDevice().isC18() && mirrorFileInfo.isFromBack()) {
                            filelist.remove(mirrorFileInfo);
                            continue;
                        }
                        if (mirrorFileInfo.isVideo()) {
                            if (mirrorFileInfo.isProtect()) {
                                mLockMediaInfos.add(mirrorFileInfo.toMeidaInfo());
                            } else {
                                mLoopMediaInfos.add(mirrorFileInfo.toMeidaInfo());
                            }
                        } else {
                            mPhotoMediaInfos.add(mirrorFileInfo.toMeidaInfo());
                        }
                    }

                    // Posted only after all three lists are rebuilt, so subscribers that call the
                    // getters see the complete result.
                    BusUtil.postEvent(new RefreshDataEvent(true));
                } else {
                    BusUtil.postEvent(new RefreshDataEvent(false));
                }
            }

            @Override
            public void onFailure(Call<AlbumListModel> call, Throwable t) {
                t.printStackTrace();
                BusUtil.postEvent(new RefreshDataEvent(false));
            }
        });
    }

    /**
     * Creating the list here means the getter returns an empty list, never null, both before the
     * first fetch and after clearMediaInfos.
     */
    public ArrayList<MediaInfo> getLockMediaInfos() {
        if (mLockMediaInfos == null) {
            mLockMediaInfos = new ArrayList<>();
        }
        return mLockMediaInfos;
    }

    public ArrayList<MediaInfo> getLoopMediaInfos() {
        if (mLoopMediaInfos == null) {
            mLoopMediaInfos = new ArrayList<>();
        }
        return mLoopMediaInfos;
    }

    public ArrayList<MediaInfo> getPhotoMediaInfos() {
        if (mPhotoMediaInfos == null) {
            mPhotoMediaInfos = new ArrayList<>();
        }
        return mPhotoMediaInfos;
    }

    /**
     * Clearing before nulling also empties any list a caller still holds from a getter; the next
     * getter call then returns a new empty list.
     */
    public void clearMediaInfos() {
        if (mPhotoMediaInfos != null) {
            mPhotoMediaInfos.clear();
            mPhotoMediaInfos = null;
        }
        if (mLockMediaInfos != null) {
            mLockMediaInfos.clear();
            mLockMediaInfos = null;
        }
        if (mLoopMediaInfos != null) {
            mLoopMediaInfos.clear();
            mLoopMediaInfos = null;
        }
    }

    public Call<ResponseBody> isConnect() {
        return mService.isConnect();
    }

    public Call<VersionModel> checkVersion() {
        return mService.checkVersion();
    }

    private String apiVersion;

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public Call<ResponseBody> deleteMediaInfo(String filePaths) {
        return mService.deleteMediaInfo(filePaths);
    }


    public interface MirrorAlbumLoadCallback {
        void onLoadSuccess(ArrayList<MediaInfo> mediList);

        void onLoadFailure(String error);
    }

}
