/*
 * Fetches discovery data through RetrofitSourceData and turns it into item objects for the view.
 * getFindList wraps each FindModel of a page in a DiscoveryItem and reports the items with the
 * server's next page id. Before wrapping, entries of media type 2 get a square thumbnail URL sized
 * to a third of the screen width. getBanner splits one carousel response into hot users, hot tags
 * and banner models, and sends them to the view in that order. Each subscription is registered
 * through addSubscription.
 */
package com.syvolin.snssdk.community.discovery;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.community.discovery.item.DiscoveryItem;
import com.syvolin.snssdk.community.discovery.item.HotTagItem;
import com.syvolin.snssdk.community.discovery.item.HotUserItem;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.CarouselsModel;
import com.syvolin.snssdk.model.Classify;
import com.syvolin.snssdk.model.FansModel;
import com.syvolin.snssdk.model.FindModel;
import com.syvolin.snssdk.model.FindResultModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscription;

public class DiscoveryPresenterImpl extends BasePresenter<DiscoveryContract.View> implements DiscoveryContract.Presenter {
    public DiscoveryPresenterImpl(DiscoveryContract.View view) {
        super(view);
    }

    @Override
    public void getFindList(int pageId) {
        Subscription s = RetrofitSourceData.getInstance().getFindList(pageId)
                .subscribe(findResultModel -> {
                    List<DiscoveryItem> itemList = new ArrayList<>();
                    List<FindModel> datasRoot = findResultModel.items;
                    for (int i = 0 ; i < datasRoot.size() ; i++) {
                        FindModel findModel = datasRoot.get(i);
                        if(findModel.mediaType == 2){
                            // For example, a 1080px-wide screen gives 360, so thumbnailUrl becomes
                            // mediaUrl + "?thumb=1&w=360&h=360", matching one cell of the
                            // three-column grid.
                            int thumSize = DensityUtil.getScreenWidth(YiSnsSdk.getAppContext()) / 3;

                            findModel.thumbnailUrl = findModel.mediaUrl + "?thumb=1&w=" + thumSize + "&h=" + thumSize;
                        }
                        itemList.add(new DiscoveryItem(findModel));
                    }
                    // next_page_id becomes the fragment's mNextPageId for the next
                    // bottom-of-scroll load.
                    getView().getDiscoveryDataSuccess(itemList, findResultModel.next_page_id);
                }, throwable -> {
                    // For HTTP errors the error body is parsed as JSON, and code 50105 or 50104
                    // triggers invalidSignatureError. Any problem reading or parsing the body is
                    // only printed.
                    if(throwable instanceof HttpException){
                        String errorStr = "";
                        try {
                            errorStr = ((HttpException) throwable).response().errorBody().string();
                            JSONObject jsonObject  = new JSONObject(errorStr);
                            String code =  jsonObject.optString("code");
                            if("50105".equals(code)||"50104".equals(code)){
                                getView().invalidSignatureError();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    throwable.printStackTrace();
                    // Runs for every failure, including the signature codes above, so the view
                    // always leaves its refreshing state.
                    getView().getDataFailure(throwable.getMessage());
                });
        addSubscription(s);
    }

    @Override
    public void getBanner() {
        Subscription s = RetrofitSourceData.getInstance().getBanner()
                .subscribe(carouselsModel -> {
                    // users and tagCategory are iterated without null checks, so the payload must
                    // contain both lists, though either may be empty.
                    List<FansModel> fansModels = carouselsModel.users;
                    List<HotUserItem> fansItems = new ArrayList<>();
                    for (int i = 0 ; i < fansModels.size() ; i++) {
                        fansItems.add(new HotUserItem(fansModels.get(i)));
                    }
                    getView().getFansSuccess(fansItems);

                    List<Classify> tagModels = carouselsModel.tagCategory;
                    List<HotTagItem> hotTagItems = new ArrayList<>();
                    for (int i = 0 ; i < tagModels.size() ; i++) {
                        hotTagItems.add(new HotTagItem(tagModels.get(i)));
                    }
                    getView().getTagsSuccess(hotTagItems);

                    // The carousel list is passed to the view unchanged.
                    getView().getBannerSuccess(carouselsModel.carousel);

                }, throwable -> {
                    throwable.printStackTrace();
                    // A failure here reaches the same getDataFailure as a list failure, so the
                    // view shows the same no-content message.
                    getView().getDataFailure(throwable.getMessage());
                });
        addSubscription(s);
    }
}
