/*
 * Lets the user pick a nearby point of interest, or choose to show no position, and returns the
 * choice to the caller as an activity result. Typed text, IME actions and scroll-to-end events on
 * the result list feed one RxJava pipeline. The pipeline shows a progress state, runs a paged AMap
 * POI search around the coordinates from the launching intent, and appends the results to
 * realTimeSearchList. Search terms are kept in preferences as JSON, most recent first, loaded at
 * start and rewritten when a row is picked or back is pressed. The paging fields mPage,
 * pageRequset and requestAllPageOver are shared by the scroll listener, the search request and the
 * result handler.
 */
package com.syvolin.car.camera.sns;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.syvolin.car.camera.R;
import com.syvolin.snssdk.base.BaseRecyclerAdapter;
import com.syvolin.snssdk.community.location.CheckPermissionsActivity;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.common.util.IsUtils;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.community.location.LocationSeachActivity;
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

public class CarLocationSearchActivity extends CheckPermissionsActivity {

    /**
     * The log tag comes from LocationSeachActivity's class name, so this screen's log lines carry
     * that name.
     */
    public static final String TAG = LocationSeachActivity.class.getName();

    /**
     * Upper bound on stored history entries; distinctSearchHistory keeps the newest term plus at
     * most 19 older ones.
     */
    public static final int MAX_HISTORY_COUNT = 20;


    /**
     * Throttle window for search triggers, passed to throttleFirst together with the unit named in
     * the pipeline.
     */
    private final static int SEND_TIME = 1000;
    /**
     * Page numbers start at 1, the value mPage is reset to on every text change.
     */
    private static final int FIRST_PAGE_INDEX = 1;
    /**
     * Number of results requested per POI search page.
     */
    private static final int PAGESIZE = 20;
    @BindView(R.id.rllSrearchParent)
    public RelativeLayout rllSrearchParent;
    @BindView(R.id.tvCleanHistory)
    public TextView tvCleanHistory;
    @BindView(R.id.rllHistory)
    public RelativeLayout rllHistory;
    @BindView(R.id.tvDefaultSearchStatus)
    public TextView tvDefaultSearchStatus;
    @BindView(R.id.llProgress)
    public LinearLayout llProgress;
    @BindView(R.id.pbLoad)
    public ProgressBar progressPagingLoad;
    @BindView(R.id.llLoadPaging)
    public LinearLayout llLoadPaging;
    @BindView(R.id.tvLoadStatus)
    public TextView tvLoadResultStatus;
    @BindView(R.id.rcyHistoryList)
    public RecyclerView rcyHistoryList;
    @BindView(R.id.editSearch)
    public EditText editSearch;
    @BindView(R.id.rcyUserSearchList)
    public RecyclerView rcySearchList;
    /**
     * Shared with the paging listener, which reads the last visible position from it.
     */
    private LinearLayoutManager realTimeRcyManager;
    private RealTimeSearchAdapter realTimeSearchAdapter;
    private double latitude;
    private double longitude;
    private String cityCode;
    private String cityName;
    private String title;
    private HistorySearchAdapter historySearchAdapter;
    /**
     * Backing list of the result adapter; after a first page its rows 0 and 1 are the inserted
     * not-show row and city row.
     */
    private List<PoiItem> realTimeSearchList = new ArrayList<>();
    private List<HistoryModel> historySearchList = new ArrayList<>();
    /**
     * Set once a later page comes back empty; it blocks further paging until resetSearchList
     * clears it.
     */
    private boolean requestAllPageOver = false;
    /**
     * True while a paging request is in flight, so repeated idle scroll events at the end do not
     * stack requests; cleared on a result or an error.
     */
    private boolean pageRequset = false;
    /**
     * Page sent with the next POI query; the paging listener increments it before emitting, and a
     * text change resets it to 1.
     */
    private int mPage = 1;
    private String currentSearchContent;
    /**
     * True when no position is selected, either because the caller passed no title or because row
     * 0 was picked; it decides which row shows the tick.
     */
    private boolean notShow = true;
    private CustomerRecyclerItemDecoration itemDecoration;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedCheck = true;
        setContentView(R.layout.activity_car_location);
        // Views must be bound before initControl touches them, and the adapters must exist before
        // loadHistoryData notifies them.
        ButterKnife.bind(this);
        setTitle(R.string.location);
        initControl();
        loadHistoryData();
        // Reads the launch coordinates last, because it also clears the search field, which needs
        // the bound EditText.
        initLocation(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initLocation(intent);
    }

    /**
     * The intent must carry a SearchLocationModel under the LocationModel key, since its fields
     * are read without a null check. Each POI query reads the coordinates and cityCode, and title
     * decides which result row is ticked.
     */
    private void initLocation(Intent intent) {
        SearchLocationModel searchLoc = (SearchLocationModel) intent.getSerializableExtra("LocationModel");
        latitude = searchLoc.latitude;
        longitude = searchLoc.longitude;
        cityCode = searchLoc.cityCode;
        cityName = searchLoc.cityName;
        title = searchLoc.title;
        currentSearchContent = "";
        notShow = TextUtils.isEmpty(searchLoc.title);

        editSearch.setText(currentSearchContent);
    }

    private void initControl() {
        realTimeRcyManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        itemDecoration = new CustomerRecyclerItemDecoration(this);
        itemDecoration.setDecorationColor(ContextCompat.getColor(this, R.color.search_line_color));

        realTimeSearchAdapter = new RealTimeSearchAdapter(R.layout.location_list_item);
        rcySearchList.setLayoutManager(realTimeRcyManager);
        rcySearchList.setAdapter(realTimeSearchAdapter);
        // The paging stream is built here but only subscribed once it is merged into the search
        // pipeline below; it emits the current search text when the list is scrolled to its end.
        Observable<String> paging = getRequestPageObservable(rcySearchList)
                .subscribeOn(AndroidSchedulers.mainThread());


        historySearchAdapter = new HistorySearchAdapter(R.layout.history_list_item);
        rcyHistoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcyHistoryList.addItemDecoration(itemDecoration);
        rcyHistoryList.setAdapter(historySearchAdapter);
        // Scrolling the history list dismisses the soft keyboard.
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

        //process search cotnent
        final Observable<String> inputSearchContent = RxUtil.EditTextChangeObserver(editSearch)
                .doOnNext((new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Each change stores the text for later paging emissions and clears the
                        // results back to page 1; this runs before the throttle, so even changes
                        // the throttle drops still reset the list.
                        currentSearchContent = s;
                        resetSearchList();
                    }
                }))
                .mergeWith(RxUtil.EditTextActionObserver(editSearch))
                .throttleFirst(SEND_TIME, TimeUnit.MICROSECONDS);

        // Text, IME actions and paging share one chain. initRequestStatus shows the right progress
        // view, switchMap starts a POI search per emission and forwards only the newest search's
        // results, and retry with catchError resubscribes after any error once the network-error
        // state is shown.
        inputSearchContent.mergeWith(paging)
                .observeOn(AndroidSchedulers.mainThread())
                .map(initRequestStatus)
                .switchMap(requestSearchResult)
                .retry(catchError)
                .subscribe(new Subscriber<List<PoiItem>>() {

                    @Override
                    public void onCompleted() {
                        Logger.print(TAG, "onCompleted", new Object[0]);

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.print(TAG, "onError", new Object[0]);
                        setNetErrorStatus();
                    }

                    @Override
                    public void onNext(List<PoiItem> listObservable) {
                        // Any arriving page ends the in-flight paging guard.
                        pageRequset = false;
                        // On page 1 two rows are prepended. The city row goes to index 0 first,
                        // then the not-show row is inserted in front of it, leaving not-show at 0
                        // and city at 1, which the adapters' position-0 handling relies on.
                        if (mPage == 1) {
                            LatLonPoint p = new LatLonPoint(latitude, longitude);
                            // Strips that character from cityName, and the field keeps the
                            // stripped value.
                            cityName = cityName.replace("市", "");
                            PoiItem cityItem = new PoiItem(cityName, p, cityName, cityName);
                            cityItem.setCityName(cityName);
                            listObservable.add(0, cityItem);

                            String notShowPosition = getString(R.string.not_show_positon);
                            PoiItem doNotShowItem = new PoiItem(notShowPosition, p, notShowPosition, notShowPosition);
                            doNotShowItem.setCityName(notShowPosition);
                            listObservable.add(0, doNotShowItem);
                        }

                        // An empty later page means the search is exhausted: mPage steps back to
                        // the last page that had data, and requestAllPageOver stops the scroll
                        // listener from asking again. For example, with pages 1 and 2 loaded,
                        // scrolling asks for page 3; if it is empty, mPage returns to 2.
                        if (listObservable.size() <= 0) {
                            if (mPage == 1) {
                                setNullRequsetDataStatus();
                            } else {
                                mPage--;
                                requestAllPageOver = true;
                                setPagingRequestNullStatus();
                            }

                        } else {
                            // Results are appended, so a paged load extends the list below the
                            // earlier rows.
                            setRequestSuccessStatus();
                            int positionStart = realTimeSearchList.size();
                            realTimeSearchList.addAll(listObservable);
                            realTimeSearchAdapter.notifyDataSetChanged();
                        }
                    }
                });


        // Clearing history empties the list, persists the empty list and hides the history panel.
        RxUtil.onClick(tvCleanHistory)
                .subscribe(new Action1<View>() {
                    @Override
                    public void call(View view) {

                        historySearchList.clear();
                        historySearchAdapter.notifyDataSetChanged();
                        saveSearchHistory(historySearchList);
                        rllHistory.setVisibility(View.GONE);

                    }
                });


        // Clicks on the progress overlay only produce a log line.
        RxUtil.onClick(llProgress)
                .subscribe(new Action1<View>() {
                    @Override
                    public void call(View view) {
                        Logger.print(TAG, " SEARCH PROGRESS CLICK", new Object[0]);
                    }
                });



        // The right-hand compound drawable (index 2) serves as a clear button; it starts
        // invisible, and initRequestStatus makes it opaque once a search runs.
        editSearch.getCompoundDrawables()[2].setAlpha(0);
        editSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isTouched = false;
                // A release counts as a tap on the clear icon when x lies within the drawable's
                // width inside the right padding. For example, width 600, right padding 20 and
                // icon width 40 accept x from 540 up.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= (editSearch.getWidth() - editSearch.getPaddingRight()
                        - editSearch.getCompoundDrawables()[2].getBounds().width())) {
                    // Clearing the text reloads the stored history and shows its panel only when
                    // it has entries.
                    editSearch.setText("");
                    loadHistoryData();
                    if (historySearchList.size() > 0) {
                        rllHistory.setVisibility(View.VISIBLE);
                    }
                    hideSystemKeyBoard();
                    // Returning true consumes this touch so the EditText does not also handle it;
                    // all other touches return false and pass through.
                    isTouched = true;
                }
                return isTouched;
            }

        });

    }

    /**
     * Runs on the main thread for each emission before the search starts. It shows the clear icon
     * and then the full-screen progress for page 1 or the footer loader for later pages, and
     * passes the text on unchanged.
     */
    private Func1<String, String> initRequestStatus = new Func1<String, String>() {

        @Override
        public String call(String searchString) {
            editSearch.getCompoundDrawables()[2].setAlpha(255);
            if (mPage == FIRST_PAGE_INDEX) {
                llProgress.setVisibility(View.VISIBLE);
            } else {
                llLoadPaging.setVisibility(View.VISIBLE);
            }
            return searchString;
        }

    };

    /**
     * Puts paging back to its first page, lets paging resume and empties the shown results.
     */
    private void resetSearchList() {
        mPage = 1;
        requestAllPageOver = false;
        realTimeSearchList.clear();
        realTimeSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Retry predicate for the pipeline. It clears the paging guard so scrolling can trigger again,
     * shows the network-error state, and returns true so the chain resubscribes whatever the
     * attempt count or error.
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
     * Hides only the footer loader when a later page is empty; rows already loaded stay visible.
     */
    private void setPagingRequestNullStatus() {
        llLoadPaging.setVisibility(View.GONE);
    }

    private Observable<String> getRequestPageObservable(final RecyclerView recyclerView) {

        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {

                final RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // A page is requested only when scrolling settles with the last row
                        // visible, no page request in flight and pages not yet exhausted. mPage is
                        // raised before emitting so the query built downstream reads the new page.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                                realTimeRcyManager.findLastVisibleItemPosition() == realTimeSearchList.size() - 1
                                && !pageRequset && !requestAllPageOver) {
                            Logger.print(TAG, "onScrolled Observable", new Object[0]);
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
     * Loads stored history synchronously on the calling thread, since no scheduler is given. It
     * replaces the in-memory list only when the parsed list is non-empty, so an empty stored list
     * leaves current entries in place.
     */
    private void loadHistoryData() {
        Observable.create(new Observable.OnSubscribe<List<HistoryModel>>() {
            @Override
            public void call(Subscriber<? super List<HistoryModel>> subscriber) {
                //check and restore history search
                String historyData = PreferenceUtil.getInstance().getString("LOCATION_HISTORY_SEARCH_DATA");
                Logger.print(TAG, "loadHistoryData : " + historyData, new Object[0]);
                if (IsUtils.isNullOrEmpty(historyData)) {
                    subscriber.onCompleted();
                }
                List<HistoryModel> arrayLoadData = JSON.parseArray(historyData, HistoryModel.class);
                subscriber.onNext(arrayLoadData);
            }
        }).subscribe(new Action1<List<HistoryModel>>() {
            @Override
            public void call(List<HistoryModel> historyModels) {
                Logger.print(TAG, "loadHistoryData subscribe: " + historyModels.size(), new Object[0]);
                if (historyModels.size() > 0) {
                    historySearchList.clear();
                    historySearchList.addAll(historyModels);
                    historySearchAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * save searchHistory
     *
     * @param historyList
     */
    private static void saveSearchHistory(List<HistoryModel> historyList) {
        // Serialises the whole list with fastjson and overwrites the preference key that
        // loadHistoryData reads; an empty list is stored as an empty JSON array.
        String jsonData = JSON.toJSONString(historyList);
        Logger.print(TAG, "saveSearchHistory : " + jsonData, new Object[0]);
        PreferenceUtil.getInstance().putString("LOCATION_HISTORY_SEARCH_DATA", jsonData);
    }


    /**
     * Shows the no-location message and icon in place of results, history and progress.
     */
    private void setNullRequsetDataStatus() {
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        rllHistory.setVisibility(View.GONE);
        tvDefaultSearchStatus.setVisibility(View.VISIBLE);
        llProgress.setVisibility(View.GONE);
        tvDefaultSearchStatus.setText(getResources().getString(R.string.noLocation));
        Drawable errorDrawable = ContextCompat.getDrawable(this, R.drawable.ic_search_null);
        errorDrawable.setBounds(0, 0, errorDrawable.getMinimumWidth(), errorDrawable.getMinimumHeight());
        tvDefaultSearchStatus.setCompoundDrawables(null, errorDrawable, null, null);
    }


    /**
     * Network-error state: hides results, history and progress and shows only the error icon with
     * empty text. Every failed search reaches it through catchError.
     */
    private void setNetErrorStatus() {
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        rllHistory.setVisibility(View.GONE);
        tvDefaultSearchStatus.setVisibility(View.VISIBLE);
        tvDefaultSearchStatus.setText("");
        Drawable errorDrawable = ContextCompat.getDrawable(this, R.drawable.ic_net_error);
        errorDrawable.setBounds(0, 0, errorDrawable.getMinimumWidth(), errorDrawable.getMinimumHeight());
        tvDefaultSearchStatus.setCompoundDrawables(null, errorDrawable, null, null);
        llProgress.setVisibility(View.GONE);
    }

    /**
     * Hides results and status text and makes the clear icon invisible again.
     */
    private void setNullInputStatus() {
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        tvDefaultSearchStatus.setVisibility(View.GONE);
        editSearch.getCompoundDrawables()[2].setAlpha(0);
    }

    /**
     * Shows the results and hides every loader, the history panel and the status view.
     */
    private void setRequestSuccessStatus() {
        rcySearchList.setVisibility(View.VISIBLE);
        rllSrearchParent.setVisibility(View.VISIBLE);
        tvDefaultSearchStatus.setVisibility(View.GONE);
        llLoadPaging.setVisibility(View.GONE);
        rllHistory.setVisibility(View.GONE);
        llProgress.setVisibility(View.GONE);
    }

    /**
     * Predicate that rejects null or empty text and, as a side effect, switches to the empty-input
     * state.
     */
    private final Func1<String, Boolean> chceckInputText = new Func1<String, Boolean>() {
        @Override
        public Boolean call(String s) {
            boolean check = true;
            if (IsUtils.isNullOrEmpty(s)) {
                setNullInputStatus();
                check = false;
            }
            return check;
        }
    };
    /**
     * For each emitted text, builds an observable that runs one asynchronous POI search when
     * subscribed, so each switchMap emission issues a fresh query.
     */
    private final Func1<String, Observable<List<PoiItem>>> requestSearchResult = new Func1<String, Observable<List<PoiItem>>>() {
        @Override
        public Observable<List<PoiItem>> call(final String searchKey) {

            return Observable.create(new Observable.OnSubscribe<List<PoiItem>>() {

                @Override
                public void call(final Subscriber<? super List<PoiItem>> subscriber) {
                    // Searches by keyword with an empty type filter, scoped to cityCode. mPage is
                    // read at subscribe time, after the paging listener has already incremented
                    // it.
                    PoiSearch.Query query = new PoiSearch.Query(searchKey, "", cityCode);
                    query.setPageSize(PAGESIZE);
                    query.setPageNum(mPage);
                    PoiSearch poiSearch = new PoiSearch(CarLocationSearchActivity.this, query);
                    // Limits results to a circle of radius 1000 around the coordinates from the
                    // launching intent.
                    PoiSearch.SearchBound bound = new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 1000);
                    poiSearch.setBound(bound);
                    poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                        @Override
                        public void onPoiSearched(PoiResult poiResult, int i) {
                            // Only result code 1000 is forwarded as data. Any other code becomes
                            // an error whose message is the code, and the retry step turns that
                            // into the network-error view.
                            if (i == 1000) {
                                subscriber.onNext(poiResult.getPois());
                            } else {
                                subscriber.onError(new Throwable("" + i));
                            }
                        }

                        @Override
                        public void onPoiItemSearched(PoiItem poiItem, int i) {

                        }
                    });
                    // The listener above must be set before this call, because results arrive only
                    // through it.
                    poiSearch.searchPOIAsyn();
                }
            });
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the current search text is recorded in history.
        distinctSearchHistory(editSearch.getText().toString());

    }


    /**
     * Moves searchSting to the front of history without duplicates and persists the list; empty
     * text leaves history untouched. The first equal entry is removed, the term is placed first,
     * then older entries are copied until MAX_HISTORY_COUNT is reached. For example, history [a,
     * b, c] with b gives [b, a, c]; with 20 entries and a new term, the last one is dropped.
     */
    private void distinctSearchHistory(String searchSting) {

        if (!IsUtils.isNullOrEmpty(searchSting)) {
            for (HistoryModel historyModel : historySearchList) {
                if (historyModel.tagName.equals(searchSting)) {
                    historySearchList.remove(historyModel);
                    break;
                }
            }
            ArrayList<HistoryModel> writeSearchHistory = new ArrayList<>();
            writeSearchHistory.add(new HistoryModel(searchSting));
            for (int i = 0; i < historySearchList.size() && writeSearchHistory.size() < MAX_HISTORY_COUNT; i++) {
                writeSearchHistory.add(historySearchList.get(i));
            }
            historySearchList = writeSearchHistory;
            saveSearchHistory(writeSearchHistory);
        }
    }

    public void hideSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard through the search field's window token.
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

    /**
     * Adapter for search results, bound to realTimeSearchList; clicking a row returns the choice
     * and closes the screen.
     */
    private class RealTimeSearchAdapter extends BaseRecyclerAdapter {

        public RealTimeSearchAdapter(int resourceId) {
            super(resourceId);
        }

        @Override
        public void onBindViewData(ViewHolder holder, final int position) {
            // On the first page row 0 is the not-show row, and it is highlighted and ticked while
            // nothing is selected.
            if (position == 0) {
                if (notShow) {
                    holder.getTextView(R.id.locationTitle).setTextColor(getResources().getColor(R.color.tag_text_color));
                    holder.getView(R.id.select).setVisibility(View.VISIBLE);
                } else {
                    holder.getTextView(R.id.locationTitle).setTextColor(getResources().getColor(R.color.locatin_title));
                    holder.getView(R.id.select).setVisibility(View.GONE);
                }

            } else {
                holder.getTextView(R.id.locationTitle).setTextColor(getResources().getColor(R.color.locatin_title));
                holder.getView(R.id.select).setVisibility(View.GONE);
            }


            // With a selection, the tick and highlight go instead to each row whose title equals
            // the stored title, overriding the position-0 styling above.
            if (!notShow) {
                holder.getView(R.id.select).setVisibility(realTimeSearchList.get(position).getTitle().equals(title) ? View.VISIBLE : View.GONE);
                holder.getTextView(R.id.locationTitle).setTextColor(getResources().getColor(realTimeSearchList.get(position).getTitle().equals(title) ? R.color.tag_text_color : R.color.locatin_title));
            }


            holder.getTextView(R.id.locationTitle).setText(realTimeSearchList.get(position).getTitle());
            holder.getTextView(R.id.locationDescription).setText(realTimeSearchList.get(position).getSnippet());

        // The not-show row is recognised by its title matching the resource string; it hides the
        // description and gets a 46dp row, while other rows get 72dp. Both branches set visibility
        // and height because recycled views keep the previous row's settings.
        if( getBaseContext().getString(R.string.not_show_positon).equals( realTimeSearchList.get(position).getTitle())) {
            holder.getTextView(R.id.locationDescription).setVisibility(View.GONE);
            holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getBaseContext(), 46)));
        }else {
            holder.getTextView(R.id.locationDescription).setVisibility(View.VISIBLE);
            holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getBaseContext(), 72)));
        }


            RxUtil.onClick(holder.getTextView(R.id.locationTitle).getRootView())
                    .subscribe(new Action1<View>() {
                        @Override
                        public void call(View view) {

                            // Picking row 0 means no position, so the result carries a null extra;
                            // otherwise it carries the chosen PoiItem as a Parcelable. History is
                            // saved before the screen finishes.
                            notShow = position ==0;
                            distinctSearchHistory(editSearch.getText().toString());

                            hideSystemKeyBoard();

                            // A position beyond the current list returns nothing and leaves the
                            // screen open.
                            if (position >= realTimeSearchList.size()) {
                                Logger.print("postion larger than list size, do nothing");
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("LocationModel", notShow ? null : (Parcelable) realTimeSearchList.get(position));
                                setResult(RESULT_OK, intent);

                                finish();
                            }

                        }
                    });

        }

        @Override
        public int getItemCount() {
            return realTimeSearchList.size();
        }
    }

    /**
     * Adapter for the stored history, bound to historySearchList; row 0 uses the primary colour.
     */
    private class HistorySearchAdapter extends BaseRecyclerAdapter {

        public HistorySearchAdapter(int resourceId) {
            super(resourceId);
        }

        @Override
        public void onBindViewData(ViewHolder holder, final int position) {
            if (position == 0) {
                holder.getTextView(R.id.locationTitle).setTextColor(getResources().getColor(R.color.primary));
                if (notShow) {
                    holder.getView(R.id.select).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.select).setVisibility(View.GONE);
                }
            }
            holder.getTextView(R.id.locationTitle).setText(historySearchList.get(position).tagName);

            RxUtil.onClick(holder.getTextView(R.id.locationTitle).getRootView())
                    .subscribe(new Action1<View>() {
                        @Override
                        public void call(View view) {
                            // The click mirrors the result list: position 0 means no position, and
                            // the row position indexes realTimeSearchList, so when that list is
                            // shorter nothing is returned and the screen stays open.
                            notShow = position == 0;
                            distinctSearchHistory(editSearch.getText().toString());

                            hideSystemKeyBoard();

                            if (position >= realTimeSearchList.size()) {
                                Logger.print("postion larger than list size, do nothing");
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("LocationModel", notShow ? null : (Parcelable) realTimeSearchList.get(position));
                                setResult(RESULT_OK, intent);

                                finish();
                            }
                        }
                    });

        }

        @Override
        public int getItemCount() {
            return historySearchList.size();
        }
    }


}
