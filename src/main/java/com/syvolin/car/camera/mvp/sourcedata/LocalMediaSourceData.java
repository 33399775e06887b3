/*
 * Loads the phone's saved media list on an AsyncTask and passes it to the listener on the main
 * thread; deletes are forwarded to MediaInfoUtil. While UmengStatistic's shared flag is unset, a
 * successful load also counts videos and images and reports them as an analytics event. After that
 * the flag stops further reports.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import android.content.Context;
import android.os.AsyncTask;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.listener.LoadSuccessListener;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.utils.MediaInfoUtil;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import java.util.HashMap;
import java.util.List;

public class LocalMediaSourceData implements ILocalMediaSourceData {
    /**
     * Only the most recently started load; cancelLoadMediaFile acts on this one.
     */
    private AsyncTask<Integer, Integer, List<FileInfo>> asyncTask;

    @Override
    public void loadMediaFile(Context context, LoadSuccessListener loadSuccessListener) {
        asyncTask = new AsyncTask<Integer, Integer, List<FileInfo>>() {
            int videoCnt = 0;
            int imageCnt = 0;

            @Override
            protected List<FileInfo> doInBackground(Integer... params) {
                List<FileInfo> videoItemsAsync = null;
                // A null context means no scan. The null result makes onPostExecute skip the
                // listener.
                if (context == null) {
                    videoItemsAsync = null;
                } else {
                    videoItemsAsync = MediaInfoUtil.getAllMediaInfo(context, Constants.MEDIA_PATH);
                    // Counting happens in the background only while the report is still pending.
                    // For example, 3 videos and 2 images become video=3 and photo=2.
                    if (!UmengStatistic.isLocalCountedFlag) {
                        for (FileInfo f : videoItemsAsync) {
                            if (f.isVideo()) {
                                videoCnt++;
                            } else {
                                imageCnt++;
                            }
                        }
                    }
                }
                return videoItemsAsync;
            }

            @Override
            protected void onPostExecute(List<FileInfo> videoItemsAsync) {
                super.onPostExecute(videoItemsAsync);
                if (videoItemsAsync != null) {
                    loadSuccessListener.onSuccess(videoItemsAsync);
                    if (!UmengStatistic.isLocalCountedFlag) {
                        HashMap<String, String> mapData = new HashMap<String, String>();
                        mapData.put("video", "" + videoCnt);
                        mapData.put("photo", "" + imageCnt);
                        UmengStatistic.onUMengCalculateEvent(context, "LocalAlbumLoaded_v2", mapData);//本地相册加载，按视频和图片数量对数据分析，仅记录一次
                        // Setting the flag after reporting stops later loads from counting or
                        // reporting again.
                        UmengStatistic.isLocalCountedFlag = true;
                    }
                }
            }
        };
        asyncTask.execute();
    }

    @Override
    public void cancelLoadMediaFile() {
        if (asyncTask != null) {
            // cancel(true) may interrupt the background scan. Once a task is cancelled, AsyncTask
            // skips onPostExecute, so the listener is not called.
            asyncTask.cancel(true);
        }
    }

    @Override
    public boolean deleteVideoMediaInfo(Context context, String filename) {
        return MediaInfoUtil.deleteVideoMediaInfo(context, filename);
    }

    @Override
    public boolean deletePicMediaInfo(Context context, String filename) {
        return MediaInfoUtil.deletePicMediaInfo(context, filename);
    }
}
