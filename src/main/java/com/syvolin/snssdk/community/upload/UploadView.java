/*
 * Callbacks the upload presenter drives to show progress, thumbnail, status text, visibility, and
 * the final success or failure of each upload.
 */
package com.syvolin.snssdk.community.upload;

import com.syvolin.snssdk.base.IBaseView;

public interface UploadView extends IBaseView {

    void updateProgress(int progress);

    void updateThumb(String filePath);

    void updatePlayIcon(boolean isPlay);

    void updateUploadStatus(String str, boolean desable);
    void updateUploadView(boolean show);

    void onUploadSuccess(int fileType);

    void onUploadFailed(String msg);


}
