/*
 * Declares the view and presenter roles for an album screen. The presenter loads normal or mirror
 * AlbumItem lists and deletes entries from either kind, and reports back through the view's paired
 * success and failure callbacks, with showLoading and dismissLoading available to bracket the
 * work.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.items.AlbumItem;
import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface AlbumV1Constract {

	interface View extends BaseView {



		void showLoading();

		void dismissLoading();

        void loadAlbumFileFail(String msg);


        void deleteFileFail(String msg);
        void deleteFileSucess();
        void loadAlbumFileSucess(ArrayList<AlbumItem> list);

	}

	interface Presenter extends BasePresenter {


        void loadFileInfos();

        //加载镜像文件
        void loadMirrorFileInfos(String fileType);
        void doDelete(List<Integer> position, List<AlbumItem> list);

        void doDeleteMirror(List<Integer> position, List<AlbumItem> list);

    }
}
