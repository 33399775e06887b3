/*
 * Shows a cycling image banner built from BannerModel entries and routes a tap to a web page, a
 * tag detail page or a community detail page, depending on the banner's click type. The host calls
 * updateData when banner data arrives. It collects each image URL in list order and passes both
 * lists to initBannerView, which installs a listener on the ImageCycleView and starts cycling.
 * Because the URLs are gathered in the same order as the models, the position reported on a click
 * indexes straight into the model list.
 */
package com.syvolin.snssdk.community.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseFragment;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.BannerModel;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

public class BannerFragment extends BaseFragment {
    /**
     * Bound in onCreateView, so updateData needs the view to exist first; otherwise this field is
     * still null.
     */
    ImageCycleView mImageCycleView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sns_fragment_banner, null);
        mImageCycleView = (ImageCycleView) ButterKnife.findById(view, R.id.mImageCycleView);
        return view;
    }

    /**
     * Builds urlList in parallel with bannerList, so element i of each describes the same banner;
     * for example, three models give three URLs in the same order.
     */
    public void updateData(final List<BannerModel>  bannerList) {
        List<String> urlList = new ArrayList<>();
        for (BannerModel bannerModel : bannerList) {
            urlList.add(bannerModel.imageUrl);
        }
        initBannerView(bannerList, urlList);
    }

    /**
     * urlList must line up index for index with bannerList, because the listener looks up
     * bannerList by the position the cycle view reports.
     */
    public void initBannerView(final List<BannerModel> bannerList, List<String> urlList) {
        ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

            @Override
            public void onImageClick(int position, View imageView) {

                // The reported position is used directly as an index, so it must fall within
                // bannerList.
                BannerModel bannerModel = bannerList.get(position);
                StatisticHelper.galleryClick(String.valueOf(position));
                // clickType picks the destination: 1 opens a web view with linkUrl and name as the
                // title, 2 opens a tag detail page by tagId, and 3 opens a community detail page
                // with mediaId passed as a String. Any other value opens nothing, but the visit
                // below is still counted.
                switch (bannerModel.clickType){
                    case 1:
                        Intent i = new Intent("action.PAGE_PAGE_WEBVIEW");
                        i.putExtra("url", bannerModel.linkUrl);
                        i.putExtra("title", bannerModel.name);
                        SnsRouter.with(getContext()).startActivity(i);
                        break;

                    case 2:
                        i = new Intent("action.PAGE_TAG_DETAIL");
                        i.putExtra("TAG", bannerModel.tagId);
                        i.putExtra("NAME", bannerModel.name);
                        SnsRouter.with(getContext()).startActivity(i);
                        break;

                    case 3:
                        i = new Intent("action.PAGE_COMMUNITY_DETAIL");
                        i.putExtra("CommunityModel", String.valueOf(bannerModel.mediaId));
                        SnsRouter.with(getContext()).startActivity(i);
                        break;
                    default:
                        break;
                }
                // Reports the visit with the banner id as text and "carousel" as the source.
                // Success is only logged and errors are only printed, so the report never affects
                // navigation.
                RetrofitSourceData.getInstance().visitCountStics(bannerModel.id+"", "carousel")
                        .subscribe(statics -> L.d("banner点击统计")
                                , throwable -> throwable.printStackTrace());

            }

            @Override
            public void displayImage(String imageURL, final ImageView imageView) {
                // Loads with a transparent placeholder; on success the image view's background is
                // cleared.
                YiImageLoader.loadYiImage(getActivity(), imageURL, imageView, R.color.transparent, new YiImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        imageView.setBackground(null);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }

            @Override
            public void stopRefresh(Boolean isStop) {}
        };
        //设置图片资源
        mImageCycleView.setImageResources(urlList, mAdCycleViewListener);
        // Cycling starts only after the image resources and the listener are in place.
        mImageCycleView.startImageCycle();
    }
}
