/*
 * Handles actions on one local media file: sharing, deleting, and relaying back, delete-button and
 * full-screen requests to the view. Sharing depends on the network the phone is on and on whether
 * this is the international app. Deleting picks the video or picture delete in the local media
 * source by the file's type.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.content.Context;

import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.fragment.ShareDialogFragment;
import com.syvolin.car.camera.fragment.SharePicFragment;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.mvp.constract.LocalAlbumViewConstract;
import com.syvolin.car.camera.mvp.sourcedata.ILocalMediaSourceData;
import com.syvolin.car.camera.mvp.sourcedata.LocalMediaSourceData;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.base.BaseActivity;

public class LocalAlbumViewPresenterImpl implements LocalAlbumViewConstract.LocalAlbumViewPresenter {

    private LocalAlbumViewConstract.LocalAlbumViewView localAlbumViewView;
    private Context context;
    private ILocalMediaSourceData sourceData;

    public LocalAlbumViewPresenterImpl(LocalAlbumViewConstract.LocalAlbumViewView localAlbumViewView) {
        this.localAlbumViewView = localAlbumViewView;
        // The view is cast to Context, and doShare casts it further to BaseActivity, so the view
        // must be a BaseActivity for sharing to work.
        context = (Context) localAlbumViewView;
        sourceData = new LocalMediaSourceData();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void doShare(FileInfo fileInfo) {
        // A file with no path is ignored, with no message to the view.
        if (fileInfo.filePath != null) {
            // Sharing is not attempted while on the camera's Wi-Fi; the view is asked to switch
            // network instead.
            if(!WifiHelper.getInstance().isCameraWifiConnected(context)) {
                // International builds share videos as "video/mp4" and everything else as
                // "image/jpeg" through ShareDialogFragment; other builds use that dialog only for
                // videos and pass pictures to SharePicFragment with the file's own type.
                if(AppUtil.isInternationalApp()){
                    if(fileInfo.isVideo()) {
                        ShareDialogFragment fragment = ShareDialogFragment.newInstance("video/mp4", fileInfo.filePath);
                        fragment.show(((BaseActivity) context));
                    }else{
                        ShareDialogFragment fragment = ShareDialogFragment.newInstance("image/jpeg", fileInfo.filePath);
                        fragment.show(((BaseActivity) context));
                    }
                }else {
                    if(fileInfo.isVideo()) {
                        ShareDialogFragment fragment = ShareDialogFragment.newInstance("video/mp4", fileInfo.filePath);
                        fragment.show(((BaseActivity) context));
                    }else {
                        SharePicFragment.shareFilePath(((BaseActivity) context), fileInfo.filePath, fileInfo.type);
                    }
                }
            }else {
                localAlbumViewView.networkSwitch();
            }
        }
    }

    @Override
    public void doDelete(FileInfo fileInfo) {
        // The source's boolean result is not returned, so the view gets no delete outcome from
        // this method.
        if(fileInfo.isVideo()) {
            sourceData.deleteVideoMediaInfo(context, fileInfo.filePath);
        }else {
            sourceData.deletePicMediaInfo(context, fileInfo.filePath);
        }
    }

    @Override
    public void clickDeleteBtn() {
        localAlbumViewView.showDeleteDialog();
    }

    @Override
    public void onBackPressed() {
        localAlbumViewView.backPressedShow();
    }

    @Override
    public void fullScreen(boolean isFull) {
        localAlbumViewView.fullScreenShow(isFull);
    }

    @Override
    public void onCamPlayFullEvent(CamPlayFullEvent event) {
        // The event is reduced to its isFull flag and shown the same way as a direct fullScreen
        // call.
        localAlbumViewView.fullScreenShow(event.isFull());
    }
}
