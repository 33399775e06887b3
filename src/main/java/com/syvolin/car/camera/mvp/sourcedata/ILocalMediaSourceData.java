/*
 * Contract for media kept in phone storage: loading reports its result through a
 * LoadSuccessListener callback, and each delete returns a boolean outcome.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import android.content.Context;

import com.syvolin.car.camera.listener.LoadSuccessListener;

public interface ILocalMediaSourceData {
    /*
     * 获取本地列表
     * @param context
     * @param loadSuccessListener
     */
    public void loadMediaFile(Context context, LoadSuccessListener loadSuccessListener);

    /**
     * 取消获取媒体文件
     */
    void cancelLoadMediaFile();

    /**
     * 在手机存储中删除元数据
     */
    boolean deleteVideoMediaInfo(Context context, String filename);

    /**
     * 在手机存储中删除元数据
     */
    boolean deletePicMediaInfo(Context context, String filename);
}
