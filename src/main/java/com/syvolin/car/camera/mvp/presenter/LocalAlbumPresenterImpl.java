/*
 * Forwards the local album's load, cancel-load and delete requests to a LocalMediaSourceData
 * created in the constructor, adding the stored Context where the source needs one. Loaded media
 * goes to the LoadSuccessListener the caller passes in, not to the view held here.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.content.Context;

import com.syvolin.car.camera.listener.LoadSuccessListener;
import com.syvolin.car.camera.mvp.constract.LocalAlbumContract;
import com.syvolin.car.camera.mvp.sourcedata.ILocalMediaSourceData;
import com.syvolin.car.camera.mvp.sourcedata.LocalMediaSourceData;

public class LocalAlbumPresenterImpl implements LocalAlbumContract.LocalAlbumPresenter {

    private Context context;

    private LocalAlbumContract.LocalAlbumView localAlbumView;

    private ILocalMediaSourceData localMediaSourceData;
    public LocalAlbumPresenterImpl(Context context, LocalAlbumContract.LocalAlbumView localAlbumView) {
        this.localAlbumView = localAlbumView;
        this.context = context;
        localMediaSourceData = new LocalMediaSourceData();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void loadMediaFile(LoadSuccessListener listener) {
        // The listener is handed to the source as is, so it decides when and on which thread the
        // listener is called.
        localMediaSourceData.loadMediaFile(context,listener);
    }

    @Override
    public void cancelLoadMediaFile() {
        localMediaSourceData.cancelLoadMediaFile();
    }

    @Override
    public boolean deleteVideoMediaInfo(String path) {
        // Returns whatever boolean the source reports for this path; this method adds no checks of
        // its own.
        return localMediaSourceData.deleteVideoMediaInfo(context, path);
    }

    @Override
    public boolean deletePicMediaInfo(String path) {
        return localMediaSourceData.deletePicMediaInfo(context, path);
    }
}
