/*
 * Receives the file list once a local list request succeeds.
 */
package com.syvolin.car.camera.listener;

import com.syvolin.car.camera.model.FileInfo;

import java.util.List;

/**
 * 调用本地列表网络请求后通知上层调用是否成功
 */
public interface LoadSuccessListener {
    void onSuccess(List<FileInfo> list);
}
