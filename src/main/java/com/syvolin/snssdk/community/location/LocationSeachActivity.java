/*
 * Lets the user search for places near a given point with the AMap POI search, and returns the
 * chosen place to the caller as an activity result. Typed text, editor actions and
 * scroll-to-bottom events feed one Rx pipeline. That pipeline shows progress, runs a paged keyword
 * search around the current coordinates and appends the results to a list shared with the result
 * adapter. The fields mPage, pageRequset and requestAllPageOver are state shared by the scroll
 * trigger, the pipeline and its status callbacks. Past search terms are kept in preferences as a
 * JSON array, most recent first and capped at MAX_HISTORY_COUNT, and are shown in a second list
 * that can refill the search box.
 */
package com.syvolin.snssdk.community.location;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseRecyclerAdapter;
import com.syvolin.snssdk.common.util.IsUtils;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.model.HistoryModel;
import com.syvolin.snssdk.model.SearchLocationModel;
import com.syvolin.snssdk.utils.RxUtil;
import com.syvolin.snssdk.widget.CustomerRecyclerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.Subscriptions;

public class LocationSeachActivity extends CheckPermissionsActivity {
    public static final String TAG = LocationSeachActivity.class.getName();
    /**
     * Upper bound on stored history entries; distinctSearchHistory keeps the newest term, then
     * adds older ones until the list reaches this size.
     */
    public static final int MAX_HISTORY_COUNT = 20;

    /**
     * Number of POIs asked for per page; the paging trigger fires another request once the last
     * loaded row is visible.
     */
    private static final int PAGESIZE = 20;
    /**
     * Window length passed to throttleFirst on the input stream, read in the time unit given
     * there.
     */
    private static final int SEND_TIME = 1000;
    /**
     * Page numbers start at zero. This value also marks a new search in the pipeline, which then
     * picks the full progress view and prepends the city entry.
     */
    private static final int FIRST_PAGE_INDEX = 0;

    @BindView(R.id.editSearch)
    public EditText editSearch;

    @BindView(R.id.rllSrearchParent)
    public RelativeLayout rllSrearchParent;

    @BindView(R.id.llProgress)
    public LinearLayout llProgress;

    @BindView(R.id.progressPagingLoad)
    public ProgressBar progressPagingLoad;

    @BindView(R.id.tvDefaultSearchStatus)
    public TextView tvDefaultSearchStatus;

    @BindView(R.id.llLoadPaging)
    public LinearLayout llLoadPaging;

    @BindView(R.id.tvLoadResultStatus)
    public TextView tvLoadResultStatus;

    @BindView(R.id.rllHistory)
    public RelativeLayout rllHistory;

    @BindView(R.id.tvCleanHistory)
    public TextView tvCleanHistory;

    @BindView(R.id.rcySearchList)
    public RecyclerView rcySearchList;

    @BindView(R.id.rcyHistoryList)
    public RecyclerView rcyHistoryList;

    private RealTimeSearchAdapter realTimeSearchAdapter;
    private HistorySearchAdapter historySearchAdapter;
    /**
     * Backing list for the result adapter; the pipeline appends each page to it and
     * resetSearchList empties it, so its size is the number of loaded rows.
     */
    private List<PoiItem> realTimeSearchList = new ArrayList<>();
    private CustomerRecyclerItemDecoration itemDecoration;
    private List<HistoryModel> historySearchList = new ArrayList<>();
    private LinearLayoutManager realTimeRcyManager;

    /**
     * Set once a later page comes back empty, so the scroll trigger stops asking for more; cleared
     * when a new search starts.
     */
    private boolean requestAllPageOver = false;
    /**
     * True while a paging request is in flight, so repeated idle scroll events at the bottom can't
     * raise mPage twice; cleared on each result and on each error.
     */
    private boolean pageRequset = false;
    /**
     * Page to request next. The scroll trigger raises it before emitting, and the query reads it
     * when the search is subscribed, so the two must stay in that order.
     */
    private int mPage = FIRST_PAGE_INDEX;
    private String cityCode;
    private double latitude;
    private double longitude;
    private String cityName;
    /**
     * Last text seen from the search box; paging requests reuse it so that a later page searches
     * the same keyword.
     */
    private String currentSearchContent;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        isNeedCheck = true;
        setContentView(R.layout.location_search_layout);
        // Views must be bound before initControl uses them, and the adapters must exist before
        // loadHistoryData notifies them. initLocation runs after the search pipeline has been set
        // up, because it writes into the search box.
        ButterKnife.bind(this);
        initControl();
        loadHistoryData();
        initLocation(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch with other coordinates replaces the search origin and empties the search
        // box, without recreating the views.
        initLocation(intent);
    }

    /**
     * Reads the search origin from the SearchLocationModel extra under key LocationModel; callers
     * must supply it, as its fields are read directly. Clearing the text also clears
     * currentSearchContent, so a later paging request doesn't reuse an old keyword.
     */
    private void initLocation(Intent intent) {
        SearchLocationModel locationModel = (SearchLocationModel) intent.getSerializableExtra
                ("LocationModel");
        latitude = locationModel.latitude;
        longitude = locationModel.longitude;
        cityCode = locationModel.cityCode;
        cityName = locationModel.cityName;
        currentSearchContent = "";
        editSearch.setText(currentSearchContent);
    }

    /**
     * Wires both lists, the scroll-driven paging source, the text-driven search pipeline and the
     * click and touch handlers; it must run after ButterKnife.bind because every view field is
     * used here.
     */
    private void initControl() {
        realTimeRcyManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        itemDecoration = new CustomerRecyclerItemDecoration(this);
        itemDecoration.setDecorationColor(ContextCompat.getColor(this, R.color.search_line_color));

        realTimeSearchAdapter = new RealTimeSearchAdapter(R.layout.location_list_item);

        rcySearchList.setLayoutManager(realTimeRcyManager);
        rcySearchList.addItemDecoration(itemDecoration);
        rcySearchList.setAdapter(realTimeSearchAdapter);

        // Emits the current keyword each time the result list is scrolled to its end; it is merged
        // into the search pipeline below, so paging and typing share one request path.
        Observable<String> pagingRequestObservable = getRequestPageObservable(rcySearchList).subscribeOn(AndroidSchedulers.mainThread());


        historySearchAdapter = new HistorySearchAdapter(R.layout.history_list_item);

        rcyHistoryList.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        rcyHistoryList.addItemDecoration(itemDecoration);
        rcyHistoryList.setAdapter(historySearchAdapter);

        // Scrolling the history list only hides the keyboard.
        rcyHistoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                hideSystemKeyBoard();
            }
        });

        // Each text change stores the new keyword and resets the result list to page zero before
        // any request is made, so a new search never appends to the rows of an old one. Editor
        // actions are merged in after that step, so they search without clearing the list;
        // throttleFirst then drops values that follow the first one within the window.
        Observable<String> inputSearchContent = RxUtil.EditTextChangeObserver(editSearch)
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        currentSearchContent = s;
                        resetSearchList();
                    }
                })
                .mergeWith(RxUtil.EditTextActionObserver(editSearch))
                .throttleFirst(SEND_TIME, TimeUnit.MICROSECONDS);

        // initRequestStatus picks the progress view by mPage. switchMap unsubscribes the previous
        // search when a new keyword or page arrives, so only the latest request reaches onNext.
        // retry with catchError resubscribes after every upstream error.
        inputSearchContent
                .mergeWith(pagingRequestObservable)
                .observeOn(AndroidSchedulers.mainThread())
                .map(initRequestStatus)
                .switchMap(requestSearchResult)
                .retry(catchError)
                .subscribe(new Subscriber<List<PoiItem>>() {
                    @Override
                    public void onCompleted() {
                        Logger.print(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.print(TAG, "onError");
                        setNetErrorStatus();
                    }

                    @Override
                    public void onNext(List<PoiItem> listObservable) {
                        Logger.print(TAG, "");
                        // A result arrived, so the scroll trigger may ask for the next page again.
                        pageRequset = false;

                        // For a new search, a row for the city itself is inserted at the top: its
                        // name has the character 市 removed and it sits at the search origin. The
                        // shortened name is also written back to cityName.
                        if (mPage == FIRST_PAGE_INDEX) {
                            LatLonPoint l = new LatLonPoint(latitude, longitude);
                            cityName = cityName.replace("市", "");
                            PoiItem poiItem = new PoiItem(cityName, l, cityName, cityName);
                            poiItem.setCityName(cityName);
                            listObservable.add(FIRST_PAGE_INDEX, poiItem);
                        }


                        // An empty page after the first means the results are exhausted: mPage
                        // steps back to the last page that had data, further paging stops and the
                        // loading footer is hidden.
                        if (listObservable.size() <= 0) {
                            if (mPage == FIRST_PAGE_INDEX) {
                                setNullRequsetDataStatus();
                            } else {
                                mPage--;
                                requestAllPageOver = true;
                                setPagingRequestNullStatus();
                            }
                        } else {
                            // Rows are appended, not replaced, since resetSearchList already
                            // emptied the list when the keyword changed.
                            setRequestSuccessStatus();
                            int listSize = realTimeSearchList.size();

                            realTimeSearchList.addAll(listObservable);
                            realTimeSearchAdapter.notifyDataSetChanged();
                        }
                    }
                });

        //清空历史搜索记录
        RxUtil.onClick(tvCleanHistory).subscribe(new Action1<View>() {
            @Override
            public void call(View view) {
                // Clears the in-memory list and the saved copy together, then hides the history
                // section.
                historySearchList.clear();
                historySearchAdapter.notifyDataSetChanged();
                saveSearchHistory(historySearchList);
                rllHistory.setVisibility(View.GONE);
            }
        });

        // Taps on the progress view are only logged.
        RxUtil.onClick(llProgress).subscribe(new Action1<View>() {
            @Override
            public void call(View view) {
                Logger.print(TAG, " SEARCH PROGRESS CLICK");
            }
        });

        // The clear icon (the right compound drawable) starts invisible; initRequestStatus shows
        // it when a request starts and setNullInputStatus hides it again. The layout must give
        // editSearch a right drawable, as index 2 is used without a check.
        editSearch.getCompoundDrawables()[2].setAlpha(0);
        editSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isUsed = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap counts as a clear when it lands in the right drawable's area: with
                    // width 600, right padding 20 and a 48-pixel icon, any x from 532 on matches.
                    // Clearing reloads history from preferences and shows it if there are entries.
                    // Returning true consumes only this tap, so other touches still reach the text
                    // field.
                    if (event.getX() >= (editSearch.getWidth() - editSearch.getPaddingRight() - editSearch.getCompoundDrawables()[2].getBounds().width())) {
                        isUsed = true;
                        editSearch.setText("");
                        loadHistoryData();
                        if (historySearchList.size() > 0) {
                            rllHistory.setVisibility(View.VISIBLE);
                        }
                        hideSystemKeyBoard();
                    }
                }
                return isUsed;
            }
        });
    }

    /**
     * Starts a fresh search: page zero, paging allowed again and no rows left from the previous
     * keyword.
     */
    private void resetSearchList() {
        mPage = FIRST_PAGE_INDEX;
        requestAllPageOver = false;
        realTimeSearchList.clear();
        realTimeSearchAdapter.notifyDataSetChanged();
    }

    private void setPagingRequestNullStatus() {
        llLoadPaging.setVisibility(View.GONE);
    }

    /**
     * Builds a source that emits currentSearchContent when scrolling stops with the last loaded
     * row visible, no page request pending and more pages possible. It raises mPage and sets
     * pageRequset before emitting. The request built downstream therefore asks for the next page,
     * and another idle event can't emit until a result or an error clears the flag.
     */
    private Observable<String> getRequestPageObservable(final RecyclerView recyclerView) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {

                final RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE
                                && realTimeRcyManager.findLastVisibleItemPosition() == realTimeSearchList.size() - 1
                                && !pageRequset
                                && !requestAllPageOver) {
                            Logger.print(TAG, "onScrolled Observable");
                            mPage++;
                            pageRequset = true;
                            subscriber.onNext(currentSearchContent);
                        }
                    }


                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Only vertical movement hides the keyboard.
                        if (dy != 0) {
                            hideSystemKeyBoard();
                        }
                    }
                };
                recyclerView.addOnScrollListener(listener);
                // A retry subscribes again, so the listener goes with the subscription it served.
                subscriber.add(Subscriptions.create(() -> recyclerView.removeOnScrollListener(listener)));

            }
        });
    }

    /**
     * Reads the JSON history string saved by saveSearchHistory and parses it into HistoryModel
     * entries. The in-memory list is replaced only when the stored array has entries; an empty
     * stored array leaves historySearchList as it was. It runs on the calling thread, since no
     * scheduler is applied.
     */
    private void loadHistoryData() {
        Observable.create(new Observable.OnSubscribe<List<HistoryModel>>() {
            @Override
            public void call(Subscriber<? super List<HistoryModel>> subscriber) {
                String historyData = PreferenceUtil.getInstance().getString("LOCATION_HISTORY_SEARCH_DATA");
                Logger.print(TAG, "loadHistoryData : " + historyData);

                if (IsUtils.isNullOrEmpty(historyData)) {
                    subscriber.onCompleted();
                }

                List<HistoryModel> historyList = JSON.parseArray(historyData, HistoryModel.class);
                subscriber.onNext(historyList);
            }
        }).subscribe(new Action1<List<HistoryModel>>() {
            @Override
            public void call(List<HistoryModel> historyModels) {
                Logger.print(TAG, "loadHistoryData subscribe: " + historyModels.size());
                if (historyModels.size() > 0) {
                    historySearchList.clear();
                    historySearchList.addAll(historyModels);
                    historySearchAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Shows loaded POIs by title. A tap saves the typed keyword to history, hides the keyboard and
     * returns the tapped POI to the caller as a Parcelable extra under LocationModel, with
     * RESULT_OK.
     */
    private class RealTimeSearchAdapter extends BaseRecyclerAdapter {

        public RealTimeSearchAdapter(int resourceId) {
            super(resourceId);
        }

        @Override
        public void onBindViewData(BaseRecyclerAdapter.ViewHolder holder, final int position) {
            holder.getTextView(R.id.locationTitle).setText(realTimeSearchList.get(position).getTitle());
            RxUtil.onClick(holder.getTextView(R.id.locationTitle).getRootView()).subscribe(new Action1<View>() {
                @Override
                public void call(View view) {
                    distinctSearchHistory(editSearch.getText().toString());

                    hideSystemKeyBoard();

                    // The captured position can be past the end if a new search cleared the list
                    // after this row was bound; the tap then does nothing.
                    if (position >= realTimeSearchList.size()) {
                        Logger.print("postion larger than list size, do nothing");
                        return;
                    }

                    Intent i = new Intent();
                    i.putExtra("LocationModel", (Parcelable) realTimeSearchList.get(position));
                    setResult(RESULT_OK, i);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return realTimeSearchList.size();
        }
    }

    /**
     * Shows saved terms; each row has a delete icon and a click target that loads the term back
     * into the search box.
     */
    private class HistorySearchAdapter extends BaseRecyclerAdapter {

        public HistorySearchAdapter(int resourceId) {
            super(resourceId);
        }

        @Override
        public void onBindViewData(BaseRecyclerAdapter.ViewHolder holder, final int position) {
            holder.getTextView(R.id.tvHistoryTag).setText(historySearchList.get(position).tagName);
            RxUtil.onClick(holder.getImageView(R.id.imgDelete)).subscribe(new Action1<View>() {
                @Override
                public void call(View view) {
                    // Removes the entry, saves the shortened list and hides the section once it is
                    // empty.
                    historySearchList.remove(position);
                    historySearchAdapter.notifyDataSetChanged();
                    rcyHistoryList.requestLayout();

                    saveSearchHistory(historySearchList);

                    if (historySearchList.size() == 0) {
                        rllHistory.setVisibility(View.GONE);
                    }
                }
            });
            RxUtil.onClick(holder.getImageView(R.id.imgDelete).getRootView()).subscribe(new Action1<View>() {
                @Override
                public void call(View view) {
                    // Puts the term in the search box, then removes it and re-adds it at the front
                    // through distinctSearchHistory, so a reused term moves to the top. The cursor
                    // then goes to the end of the text.
                    editSearch.setText(historySearchList.get(position).tagName);
                    historySearchList.remove(position);
                    distinctSearchHistory(editSearch.getText().toString());
                    Selection.setSelection(editSearch.getEditableText(), editSearch.getText().length());
                }
            });
        }

        @Override
        public int getItemCount() {
            return historySearchList.size();
        }
    }

    /**
     * Serialises the whole list with fastjson and overwrites the stored string under
     * LOCATION_HISTORY_SEARCH_DATA; an empty list is stored as an empty JSON array.
     */
    private static void saveSearchHistory(List<HistoryModel> historyList) {
        String historyData = JSON.toJSONString(historyList);
        Logger.print(TAG, "saveSearchHistory : " + historyData);
        PreferenceUtil.getInstance().putString("LOCATION_HISTORY_SEARCH_DATA", historyData);
    }

    /**
     * Runs on the main thread for every keyword or page request, before the search starts. It
     * shows the clear icon and either the full progress view for page zero or the paging footer
     * for later pages, and passes the keyword through unchanged.
     */
    private Func1<String, String> initRequestStatus = new Func1<String, String>() {
        @Override
        public String call(String s) {

            editSearch.getCompoundDrawables()[2].setAlpha(255);

            if (mPage == FIRST_PAGE_INDEX) {
                llProgress.setVisibility(View.VISIBLE);
            } else {
                llLoadPaging.setVisibility(View.VISIBLE);
            }
            return s;
        }
    };

    /**
     * Shows the no-location message with its icon in place of the results, the history section and
     * the progress view.
     */
    private void setNullRequsetDataStatus() {
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        rllHistory.setVisibility(View.GONE);
        tvDefaultSearchStatus.setVisibility(View.VISIBLE);
        llProgress.setVisibility(View.GONE);

        tvDefaultSearchStatus.setText(getResources().getString(R.string.noLocation));

        Drawable drawableDelete = ContextCompat.getDrawable(this, R.drawable.ic_search_null);
        drawableDelete.setBounds(0, 0, drawableDelete.getMinimumWidth(), drawableDelete.getMinimumHeight());
        tvDefaultSearchStatus.setCompoundDrawables(null, drawableDelete, null, null);
    }

    /**
     * Replaces results and history with a network error icon and empty text; catchError calls it,
     * and the pipeline keeps running afterwards.
     */
    private void setNetErrorStatus() {
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        rllHistory.setVisibility(View.GONE);
        tvDefaultSearchStatus.setVisibility(View.VISIBLE);
        tvDefaultSearchStatus.setText("");

        Drawable drawableDelete = ContextCompat.getDrawable(this, R.drawable.ic_net_error);
        drawableDelete.setBounds(0, 0, drawableDelete.getMinimumWidth(), drawableDelete.getMinimumHeight());
        tvDefaultSearchStatus.setCompoundDrawables(null, drawableDelete, null, null);

        llProgress.setVisibility(View.GONE);
    }

    /**
     * Retry predicate for the search pipeline. It returns true for every attempt and error, so the
     * pipeline always resubscribes. First it clears pageRequset, so scrolling can trigger paging
     * again, and shows the error state.
     */
    private final Func2<Integer, Throwable, Boolean> catchError = new Func2<Integer, Throwable, Boolean>() {
        @Override
        public Boolean call(Integer integer, Throwable throwable) {
            pageRequset = false;
            setNetErrorStatus();
            return true;
        }
    };

    /**
     * Filter predicate that rejects null or empty text and switches to the empty-input state,
     * which keeps the clear icon hidden.
     */
    private final Func1<String, Boolean> chceckInputText = new Func1<String, Boolean>() {
        @Override
        public Boolean call(String s) {
            Boolean result = true;
            if (IsUtils.isNullOrEmpty(s)) {
                setNullInputStatus();
                result = false;
            }
            return result;
        }
    };

    /**
     * Turns one keyword into an asynchronous page of POIs around the origin. The query uses the
     * keyword, an empty category, cityCode, PAGESIZE per page and the current mPage, bounded to a
     * circle of radius 1000 around latitude and longitude. Result code 1000 is treated as success
     * and emits the POI list. Any other code becomes an error whose message is the code, which
     * catchError handles. The source never calls onCompleted, so it ends only when switchMap moves
     * to the next request.
     */
    private final Func1<String, Observable<List<PoiItem>>> requestSearchResult = new Func1<String, Observable<List<PoiItem>>>() {
        @Override
        public Observable<List<PoiItem>> call(final String s) {

            return Observable.create(new Observable.OnSubscribe<List<PoiItem>>() {
                @Override
                public void call(final Subscriber<? super List<PoiItem>> subscriber) {

                    PoiSearch.Query query = new PoiSearch.Query(s, "", cityCode);

                    query.setPageSize(PAGESIZE);// 设置每页最多返回多少条poiitem
                    query.setPageNum(mPage);// 设置查询页码

                    PoiSearch poiSearch = new PoiSearch(LocationSeachActivity.this, query);
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 1000));

                    poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                        @Override
                        public void onPoiSearched(PoiResult poiResult, int i) {
                            if (i == 1000) {
                                subscriber.onNext(poiResult.getPois());
                            } else {
                                subscriber.onError(new Throwable(i + ""));
                            }
                        }

                        @Override
                        public void onPoiItemSearched(PoiItem poiItem, int i) {

                        }
                    });
                    poiSearch.searchPOIAsyn();
                }
            });
        }
    };

    /**
     * State for an empty search box: hides the results and the status text, and hides the clear
     * icon.
     */
    private void setNullInputStatus() {
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        tvDefaultSearchStatus.setVisibility(View.GONE);

        editSearch.getCompoundDrawables()[2].setAlpha(0);
    }

    /**
     * Shows the result list and hides every other status view, including history and both progress
     * views.
     */
    private void setRequestSuccessStatus() {
        rcySearchList.setVisibility(View.VISIBLE);
        rllSrearchParent.setVisibility(View.VISIBLE);
        tvDefaultSearchStatus.setVisibility(View.GONE);
        llLoadPaging.setVisibility(View.GONE);

        rllHistory.setVisibility(View.GONE);
        llProgress.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The typed keyword is saved to history when leaving with back, even if no result was
        // picked.
        distinctSearchHistory(editSearch.getText().toString());
    }

    /**
     * Moves searchContent to the front of the history: an equal existing entry is removed, the
     * term goes first and older entries follow up to MAX_HISTORY_COUNT. With 20 entries and a new
     * term, the result is the new term plus the first 19 old ones, so the oldest is dropped. The
     * field is replaced with the new list and saved; empty text changes nothing.
     */
    private void distinctSearchHistory(String searchContent) {
        if (IsUtils.isNullOrEmpty(searchContent)) {
            return;
        }
        // Only the first equal entry is removed, and the loop breaks right after, so iteration
        // never continues over the modified list.
        for (HistoryModel item : historySearchList) {
            if (item.tagName.equals(searchContent)) {
                historySearchList.remove(item);
                break;
            }
        }

        List<HistoryModel> historyList = new ArrayList<>();
        historyList.add(new HistoryModel(searchContent));
        for (int i = 0; i < historySearchList.size(); i++) {
            if (historyList.size() >= MAX_HISTORY_COUNT) {
                break;
            }
            historyList.add(historySearchList.get(i));
        }
        historySearchList = historyList;
        saveSearchHistory(historyList);
    }

    /**
     * Hides the soft keyboard using the search box's window token.
     */
    public void hideSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
