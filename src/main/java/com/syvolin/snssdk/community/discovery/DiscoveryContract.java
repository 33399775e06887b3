/*
 * Defines the contract between the discovery screen and its presenter. The presenter fetches pages
 * of the discovery list and a combined banner payload. It reports back through View callbacks for
 * list data, hot users, hot tags, banners, a general failure and a signature error.
 */
package com.syvolin.snssdk.community.discovery;

import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.community.discovery.item.DiscoveryItem;
import com.syvolin.snssdk.community.discovery.item.HotTagItem;
import com.syvolin.snssdk.community.discovery.item.HotUserItem;
import com.syvolin.snssdk.model.BannerModel;

import java.util.List;

public interface DiscoveryContract {

    interface View extends IBaseView {

        /**
         * nextPageId is the page id to request on the following load.
         */
        void getDiscoveryDataSuccess(List<DiscoveryItem> models, int nextPageId);

        void getDataFailure(String error);

        void getFansSuccess(List<HotUserItem> fansItems);

        void getTagsSuccess(List<HotTagItem> hotTagItems);

        void getBannerSuccess(List<BannerModel> bannerModels);

        void invalidSignatureError(); //需要重新签名

    }

    interface Presenter extends IBasePresenter {

        void getFindList(int pageId);

        void getBanner();
    }
}
