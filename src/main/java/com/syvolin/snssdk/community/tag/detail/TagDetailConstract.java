/*
 * Pairs the view and presenter interfaces of the tag detail feature. The detail pair loads header
 * data for one tag. The media pair pages media lists by type and user lists for a tag, reporting
 * success with the result model or a bare failure. AdapterPresenter declares follow and like
 * actions, each keyed by a type string and the desired state.
 */
package com.syvolin.snssdk.community.tag.detail;

import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.model.IndexResultModel;
import com.syvolin.snssdk.model.SearchUserResult;
import com.syvolin.snssdk.model.TagModel;

public interface TagDetailConstract {

    interface DetailView extends IBaseView{
        void onGetTagDetailSuccess(TagModel tagModel);
    }

    interface DetailPresenter extends IBasePresenter{
        void getTagDetail(String tag);
    }

    interface MediaView extends IBaseView{
        void onGetTagDetailMediaListSuccess(IndexResultModel indexResultModel);
        void onGetTagDetailMediaListFailure();

        void onGetTagUserListSuccess(SearchUserResult searchUserResult);

        void onGetTagUserListFailure();

    }

    interface MediaPresenter extends IBasePresenter{

        void getTagDetailMediaList(int type, String tagId, int pageId, int pageSize);

        void getTagDetailUserList(String tagId, int pageId, int pageSize);
    }

    interface AdapterPresenter {

        void payAttentionTo(String type, boolean state);

        void addCommunityLike(String type, boolean state);


    }
}
