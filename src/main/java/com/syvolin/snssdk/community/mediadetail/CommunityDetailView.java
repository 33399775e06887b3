/*
 * Callbacks through which CommunityDetailPresenter returns thumbnail, comment, media info, play
 * URL, delete and follow results to the detail screen.
 */
package com.syvolin.snssdk.community.mediadetail;

import android.graphics.Bitmap;

import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.model.MediaModel;
import com.syvolin.snssdk.model.MessageModel;

import java.util.List;

public interface CommunityDetailView extends IBaseView {

    void setImage(Bitmap bitmap);

    void bindCommentData(List<MessageModel> data);

    void getCommentFailed();

    void addCommentSuccess();

    void addCommentFailed();

    /**
     * position is the value the caller passed to deleteMyComment, returned unchanged.
     */
    void deleteCommentSuccess(int position);
    void deleteMediaSuccess();

    void showLoading();

    void dismissLoading();

    void onMediaInfoSuccess(MediaModel mediaModel);

    void onMediaInfoFail();

    void onPlayUrlSuccess(String url);

    void followSuccess(boolean operation);
}
