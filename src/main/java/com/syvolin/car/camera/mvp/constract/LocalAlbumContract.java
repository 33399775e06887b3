package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.listener.LoadSuccessListener;
import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

public interface LocalAlbumContract {

    interface LocalAlbumView extends BaseView {

    }

    /**
     * Both delete calls return a boolean result; loading reports back through the given listener
     * and can be cancelled.
     */
    interface LocalAlbumPresenter extends BasePresenter {

        void cancelLoadMediaFile();

        //this path must be start with thumb
        boolean deletePicMediaInfo(String path);

        //this path must be start with photo
        boolean deleteVideoMediaInfo(String path);

        //load local media file list.
        void loadMediaFile(LoadSuccessListener loadSuccessListener);

    }
}
