/*
 * Pairs the player screen with its presenter: the presenter resolves a media id to a URL and
 * reports success, or a string-resource error, back to the view.
 */
package com.syvolin.snssdk.community.videoplayer;

import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.base.IBaseView;

public interface VideoPlayerContract {
    interface View extends IBaseView {

        void onGetMediaUrlSuccess(String mediaUrl);

        void onGetMediaUrlFailure(int msgId);
    }

    interface Presenter extends IBasePresenter {

        void getMediaUrl(String mediaId);

        void visitMediaStics(String mediaId);
    }
}
