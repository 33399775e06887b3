/*
 * Lets the user pick tags from custom, history, hot and sub-tag groups or through a live search,
 * and returns the picks to the calling screen in a result Intent. At start, saved history, custom
 * and hot tags are read from preferences, and hot tags are then refreshed from the network and
 * written back. Typed text and end-of-list scrolls are merged into one Rx stream that drops empty
 * input, shows a loader, runs a paged search request, parses the JSON and appends the tags to a
 * list shared with the recycler adapter. Each group's click listener copies its current selection
 * into its own list, and the done button joins those lists in a fixed order.
 */
package com.syvolin.snssdk.community.tag;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.base.BaseRecyclerAdapter;
import com.syvolin.snssdk.common.util.IsUtils;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.TransformUtils;
import com.syvolin.snssdk.http.TransformerString;
import com.syvolin.snssdk.model.TagModel;
import com.syvolin.snssdk.utils.RxUtil;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.widget.CustomTitleBar;
import com.syvolin.snssdk.widget.CustomerRecyclerItemDecoration;
import com.syvolin.snssdk.widget.TagListView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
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

public class TagSelectActivity extends BaseActivity {

    /**
     * Buffer for the result: each press of done clears it and refills it from the four per-group
     * selection lists.
     */
    private List<TagModel> selectedTags = new ArrayList<>();
    /**
     * Stays null unless the "history_tags" preference holds data, so every read checks for null
     * before using its size.
     */
    private List<TagModel> historyTags;
    /**
     * Also null until loadHotTag parses a non-empty cache or a network response.
     */
    private List<TagModel> hotTags;

    @BindView(R.id.titleBar)
    public CustomTitleBar titleBar;
    @BindView(R.id.editSearch)
    public EditText editSearch;
    @BindView(R.id.rcySearchList)
    public RecyclerView rcySearchList;
    @BindView(R.id.rllSrearchParent)
    public RelativeLayout rllSrearchParent;
    @BindView(R.id.llLoadPaging)
    public LinearLayout llLoadPaging;
    @BindView(R.id.progressPagingLoad)
    public ProgressBar progressPagingLoad;
    @BindView(R.id.tvLoadResultStatus)
    public TextView tvLoadResultStatus;
    @BindView(R.id.tagView)
    public View tagView;
    @BindView(R.id.divider)
    public View divider;
    @BindView(R.id.llCustomTag)
    public LinearLayout llCustomTag;
    @BindView(R.id.tagCustomListView)
    public TagListView tagCustomListView;
    @BindView(R.id.llHistoryTag)
    public LinearLayout llHistoryTag;
    @BindView(R.id.tagHistoryListView)
    public TagListView tagHistoryListView;
    @BindView(R.id.llHotTags)
    public LinearLayout llHotTags;
    @BindView(R.id.tagHotListView)
    public TagListView tagHotListView;
    @BindView(R.id.tagSubListView)
    public TagListView tagSubListView;
    @BindView(R.id.llProgress)
    public LinearLayout llProgress;
    @BindView(R.id.tvDefaultSearchStatus)
    public TextView tvDefaultSearchStatus;
    @BindView(R.id.layout_subtag)
    public LinearLayout layout_subtag;

    /**
     * Intent extra key whose string value is read when the screen starts.
     */
    public static final String SUBTAG = "subtag";

    private CustomerRecyclerItemDecoration itemDecoration;
    private LinearLayoutManager realTimeRcyManager;
    private RealTimeSearchAdapter realTimeSearchAdapter;

    /**
     * Tags the user added from search results. Pressing done writes the whole list as a JSON array
     * to the "custom_tags" preference, and at start the parsed preference list replaces it when
     * one exists.
     */
    private List<TagModel> customTags = new ArrayList<>();
    /**
     * Backing list for the search adapter. It grows page by page and is cleared whenever the query
     * changes, so a size of zero marks the first page of a search.
     */
    private List<TagModel> realTimeSearchList = new ArrayList<>();
    /**
     * Blocks further paging requests while true; resetSearchList sets it back to false for each
     * new query.
     */
    private boolean requestAllPageOver = false;
    /**
     * Set when a paging request is emitted and cleared when its result or an error arrives, so one
     * scroll cannot queue several page requests.
     */
    private boolean pageRequset = false;
    private static final int FIRST_PAGE_INDEX = 0;
    /**
     * Page number sent with each search. It is read when the request is built, so it must be
     * updated before the emission that uses it.
     */
    private int mPage = FIRST_PAGE_INDEX;
    /**
     * Throttle window that is passed to throttleFirst together with its time unit.
     */
    private static final int SEND_TIME = 1_000;
    /**
     * Upper limit on the UTF-8 byte length of the search text. CJK characters take three bytes
     * each, so 20 of them fit exactly (60 bytes) and a 21st is removed.
     */
    private final int mMaxLenth = 60;

    private Context context;
    /**
     * Query of the last search that returned data. Paging requests send it again with the next
     * page number.
     */
    private String currentSearchContent;

    /**
     * One list per tag group. Each group's click callback replaces its list wholesale, and both
     * the done button and the title bar's enabled state read all four.
     */
    private List<TagModel> selectedHistoryTags = new ArrayList<>();
    private List<TagModel> selectedHotTags = new ArrayList<>();
    private List<TagModel> selectedCustomTags = new ArrayList<>();
    private List<TagModel> selectedSubTags = new ArrayList<>();

    private static final String TAG = "TagSelectActivity";


    private void initSubData() {
        String tag = getIntent().getStringExtra(SUBTAG);
        if (!TextUtils.isEmpty(tag)) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tag);
        // Binding must follow setContentView so that the annotated views exist; everything below
        // uses them.
        ButterKnife.bind(this);
        context = this;
        // Fills the tag groups from preferences before any listener is attached.
        initData();
        titleBar.setRightTextColor(ContextCompat.getColor(this, R.color.primary_30_green));
        // Done starts disabled, in the faded colour, until a tag is selected; updateDoneStatus
        // switches it later.
        titleBar.setRightEnabled(false);
        titleBar.setTitleClickListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick() {
                // Back still returns RESULT_OK, with a null selection list alongside the hot tags.
                finishSelectTag(null);
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {
                // Saves custom tags, including those added from search results during this visit,
                // before the result is built.
                JSONArray jsonArray = (JSONArray) JSON.toJSON(customTags);
                Logger.print(TAG, "New add custom tags : " + jsonArray.toString());
                PreferenceUtil.getInstance().putString("custom_tags", jsonArray.toString());
                // Order of the result: custom, then history, then hot, then sub tags.
                selectedTags.clear();
                selectedTags.addAll(selectedCustomTags);
                selectedTags.addAll(selectedHistoryTags);
                selectedTags.addAll(selectedHotTags);
                selectedTags.addAll(selectedSubTags);
                finishSelectTag(selectedTags);
            }
        });

        tagCustomListView.setTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(List<TagModel> tagModels) {
                // TagListView passes its full current selection, so the list is replaced rather
                // than appended to.
                selectedCustomTags.clear();
                selectedCustomTags.addAll(tagModels);
                updateDoneStatus();
            }
        });

        tagHistoryListView.setTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(List<TagModel> tagModels) {
                selectedHistoryTags.clear();
                selectedHistoryTags.addAll(tagModels);
                updateDoneStatus();
            }
        });
        tagHotListView.setTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(List<TagModel> tagModels) {
                selectedHotTags.clear();
                selectedHotTags.addAll(tagModels);
                updateDoneStatus();
            }
        });
        tagSubListView.setTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(List<TagModel> tagModels) {
                selectedSubTags.clear();
                selectedSubTags.addAll(tagModels);
                updateDoneStatus();
            }
        });
        initSubData();

        // Search results use a vertical linear layout with coloured dividers. The list has a fixed
        // size because item changes do not alter the RecyclerView's own size.
        realTimeSearchAdapter = new RealTimeSearchAdapter(R.layout.custom_tag_item);
        realTimeRcyManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        itemDecoration = new CustomerRecyclerItemDecoration(this);
        itemDecoration.setDecorationColor(ContextCompat.getColor(this, R.color.search_line_color));
        rcySearchList.setLayoutManager(realTimeRcyManager);
        rcySearchList.addItemDecoration(itemDecoration);
        rcySearchList.setItemAnimator(new DefaultItemAnimator());
        rcySearchList.setAdapter(realTimeSearchAdapter);
        rcySearchList.setHasFixedSize(true);

        // Emits the last answered query each time the user scrolls to the end of the results.
        Observable<String> paging = getRequestPageObservable(rcySearchList)
                .subscribeOn(AndroidSchedulers.mainThread());
        // Each text change clears the old results at once, and the stream is then merged with the
        // keyboard action event. The chain below observes on the main thread, drops empty text,
        // shows a loader, and uses switchMap so only the newest request's response reaches the
        // list. It then parses the JSON, and on any error it retries by resubscribing.
        Observable<String> inputSearchContent = RxUtil.EditTextChangeObserver(editSearch)
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        resetSearchList();
                    }
                })
                .mergeWith(RxUtil.EditTextActionObserver(editSearch))
                .throttleFirst(SEND_TIME, TimeUnit.MICROSECONDS);

        /**
         * Compose all requests of input text change and rcyclerView paging.
         */
        inputSearchContent.mergeWith(paging)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(chceckInputText)
                .map(initRequestStatus)
                .switchMap(requestSearchTagResult)
                .map(parseRequestTagResult)
                .retry(catchError)
                .subscribe(new Subscriber<List<TagModel>>() {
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
                    public void onNext(List<TagModel> listObservable) {
                        // Any arriving page releases the paging guard.
                        pageRequset = false;
                        // An empty shared list here means this is the first page of a new query,
                        // so the search is counted once per query.
                        if (realTimeSearchList.size() == 0) {
                            StatisticHelper.onShareSearchTag();
                        }
                        // With no matches on the first page, the typed text itself is offered as a
                        // new tag. It is marked with count -1 so the adapter shows no number for
                        // it.
                        if (listObservable.size() == 0) {
                            Logger.print(TAG, "search result null");
                            setRequestSuccessStatus();
                            if (realTimeSearchList.size() == 0) {
                                Logger.print(TAG, "add directly");
                                TagModel tagModel = new TagModel();
                                tagModel.name = editSearch.getText().toString();
                                tagModel.count = -1;
                                realTimeSearchList.add(tagModel);
                                realTimeSearchAdapter.notifyDataSetChanged();
                            }
                        } else {
                            setRequestSuccessStatus();
                            // On a first page with matches, the typed text is prepended unless a
                            // result has exactly the same name. For example, typing "cat" with
                            // results "cats" and "cat" adds nothing, while results of only "cats"
                            // become "cat", "cats".
                            int size = realTimeSearchList.size();
                            if (size == 0) {
                                boolean hasSame = false;
                                for (TagModel reqTag : listObservable) {
                                    if (!TextUtils.isEmpty(reqTag.name)) {
                                        if (reqTag.name.equals(editSearch.getText().toString())) {
                                            hasSame = true;
                                            Logger.print(TAG, "already has same tag");
                                            break;
                                        }
                                    }
                                }
                                if (!hasSame) {
                                    TagModel tagModel = new TagModel();
                                    tagModel.name = editSearch.getText().toString();
                                    tagModel.count = -1;
                                    listObservable.add(0, tagModel);
                                }
                            }
                            // Later pages are appended as they come, with no prepended entry.
                            realTimeSearchList.addAll(listObservable);
                            realTimeSearchAdapter.notifyDataSetChanged();
                        }
                    }
                });

        /**
         * Process display the clean button of input text .
         */
        editSearch.getCompoundDrawables()[2].setAlpha(0);
        // The right-hand compound drawable, hidden above with alpha 0, works as a clear button, so
        // the layout must give the field such a drawable. On finger up, a tap on the icon clears
        // the text and brings the tag groups back.
        editSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Hit zone example: with a width of 600, right padding of 20 and an icon 40
                    // wide, any x of 540 or more counts as a tap on the icon.
                    if (event.getX() >= (editSearch.getWidth() - editSearch.getPaddingRight() -
                            editSearch.getCompoundDrawables()[2].getBounds().width())) {
                        // The cleared text also passes through the text observer, where empty
                        // input restores the tag panel and hides the icon. Hot tags are shown here
                        // whatever their size, while history and custom tags need entries.
                        editSearch.setText("");
                        if (historyTags != null && historyTags.size() > 0) {
                            llHistoryTag.setVisibility(View.VISIBLE);
                        }
                        if (customTags != null && customTags.size() > 0) {
                            llCustomTag.setVisibility(View.VISIBLE);
                        }
                        llHotTags.setVisibility(View.VISIBLE);
                        tvDefaultSearchStatus.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                        hideSystemKeyBoard();
                        // Returning true consumes the up event on the icon. Other taps return
                        // false, so the field handles them normally.
                        return true;
                    } else {
                        // Any other tap hides the tag groups and shows the divider, making room
                        // for search results.
                        divider.setVisibility(View.VISIBLE);
                        llHistoryTag.setVisibility(View.GONE);
                        llHotTags.setVisibility(View.GONE);
                        llCustomTag.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });

        // Keeps the text free of spaces and '#' and within mMaxLenth UTF-8 bytes.
        editSearch.addTextChangedListener(new TextWatcher() {
            private int cou = 0;
            int selectionEnd = 0;
            int byteLength = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cou = before + count;
                String editable = editSearch.getText().toString();
                // Setting the filtered text fires this watcher again, and that run finds nothing
                // left to strip.
                String str = stringFilter(editable);
                if (!editable.equals(str)) {
                    editSearch.setText(str);
                }
                // Keep the cursor at the end of the text
                editSearch.setSelection(editSearch.length());
                cou = editSearch.length();
                try {
                    // Measured in UTF-8 bytes, not characters: "abc" counts 3, but three CJK
                    // characters count 9.
                    byteLength = editSearch.getText().toString()
                            .getBytes("utf-8").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.print(TAG, "byte length = " + byteLength);
                // Over the limit, the character before the cursor is deleted and the text is set
                // again, which reruns the watcher. Because the cursor is kept at the end, this
                // trims the last character typed.
                if (byteLength > mMaxLenth) {
                    selectionEnd = editSearch.getSelectionEnd();
                    s.delete(selectionEnd - 1, selectionEnd);
                    editSearch.setText(s.toString());
                }
            }
        });
    }

    /**
     * Filter input text.
     */
    public static String stringFilter(String str) {// 过濾非法字元
        // Removes every space and every '#', so "my #tag" becomes "mytag". Other whitespace, such
        // as tabs, is kept.
        String regEx = "[ ]";
        String tempStr = str.replaceAll(regEx, "");
        String regExx = "[#]";
        String tempStrr = tempStr.replaceAll(regExx, "");
        return tempStrr;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen leaves the foreground.
        hideSystemKeyBoard();
    }

    public void hideSystemKeyBoard() {
        // Uses the search field's window token, so this hides a keyboard opened for this window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
    }

    private void resetSearchList() {
        // Puts paging back at page zero and empties the shared results list, so the next response
        // is handled as a first page.
        mPage = FIRST_PAGE_INDEX;
        requestAllPageOver = false;
        realTimeSearchList.clear();
        realTimeSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the paging load indicator.
     */
    private void setPagingRequestNullStatus() {
        llLoadPaging.setVisibility(View.GONE);
    }

    private Observable<String> getRequestPageObservable(final RecyclerView recyclerView) {
        // Turns RecyclerView scroll callbacks into an Observable. Nothing completes it, so it
        // lasts as long as its subscription.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                final RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Fires when scrolling stops with the last loaded row visible; for
                        // example, with 20 results the last visible position must be 19.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE
                                && realTimeRcyManager.findLastVisibleItemPosition() ==
                                (realTimeSearchList.size() - 1)) {
                            if (!pageRequset && !requestAllPageOver) {
                                Logger.print(TAG, "onScrolled Observable");
                                // The page is advanced before emitting because the request reads
                                // mPage at the moment it is built.
                                mPage++;
                                pageRequset = true;
                                subscriber.onNext(currentSearchContent);
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Any vertical movement of the list hides the keyboard.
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
     * The Process before request data .
     */
    private Func1<String, String> initRequestStatus = new Func1<String, String>() {
        @Override
        public String call(String s) {
            // Shows the clear icon once a non-empty query has passed the filter.
            editSearch.getCompoundDrawables()[2].setAlpha(255);
            // The first page shows the full-area progress view and later pages show the footer
            // loader; setRequestSuccessStatus hides both.
            if (mPage == FIRST_PAGE_INDEX) {
                llProgress.setVisibility(View.VISIBLE);
            } else {
                llLoadPaging.setVisibility(View.VISIBLE);
            }
            return s;
        }
    };

    /**
     * Checks whether the input text is empty.
     */
    private final Func1<String, Boolean> chceckInputText = new Func1<String, Boolean>() {
        @Override
        public Boolean call(String s) {
            // Null or empty text restores the tag panel and hides the clear icon. The query is
            // dropped, so no request is made.
            if (IsUtils.isNullOrEmpty(s)) {
                setNullInputStatus();
                return false;
            }
            return true;
        }
    };

    private void setNullRequsetDataStatus() {
        // Used after a result row is picked: hides the results area and the progress view.
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        llProgress.setVisibility(View.GONE);
    }


    private void setNetErrorStatus() {
        // Leaves only an error icon in the status view, hiding the results, the progress view and
        // the tag panel.
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        tagView.setVisibility(View.GONE);
        tvDefaultSearchStatus.setVisibility(View.VISIBLE);
        tvDefaultSearchStatus.setText("");
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_net_error);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvDefaultSearchStatus.setCompoundDrawables(null, drawable, null, null);
        llProgress.setVisibility(View.GONE);
        tagView.setVisibility(View.GONE);
    }

    private void setNullInputStatus() {
        // State for an empty search field: the tag panel is back and the results are hidden.
        tagView.setVisibility(View.VISIBLE);
        rcySearchList.setVisibility(View.GONE);
        rllSrearchParent.setVisibility(View.GONE);
        editSearch.getCompoundDrawables()[2].setAlpha(0);
    }

    private void setRequestSuccessStatus() {
        // Shows the results and hides every loader, the status view and the tag panel.
        rcySearchList.setVisibility(View.VISIBLE);
        rllSrearchParent.setVisibility(View.VISIBLE);
        tvDefaultSearchStatus.setVisibility(View.GONE);
        llLoadPaging.setVisibility(View.GONE);
        llProgress.setVisibility(View.GONE);
        tagView.setVisibility(View.GONE);
    }

    private void initData() {
        String historyTagsStr = PreferenceUtil.getInstance().getString("history_tags");
        // 获取历史缓存tag的数据
        if (!IsUtils.isNullOrEmpty(historyTagsStr)) {
            historyTags = JSON.parseArray(historyTagsStr, TagModel.class);
            Logger.print("history = " + historyTagsStr);
            if (historyTags != null) {
                // A single history entry without a name discards the whole history cache, both in
                // memory and in preferences.
                boolean hasOldData = false;
                for (TagModel model : historyTags) {
                    if (TextUtils.isEmpty(model.name)) {
                        hasOldData = true;
                        break;
                    }
                }
                if (hasOldData) {
                    Logger.print(TAG, "has old cache, clear it");
                    PreferenceUtil.getInstance().putString("history_tags", "");
                    historyTags.clear();
                }
            }
            // Receives whatever the parse produced, which may be an emptied list.
            tagHistoryListView.setTags(historyTags);
            if (historyTags != null && historyTags.size() > 0) {
                llHistoryTag.setVisibility(View.VISIBLE);
            }
        }
        // 获取自定义tag的数据
        String customTagsStr = PreferenceUtil.getInstance().getString("custom_tags");
        if (!TextUtils.isEmpty(customTagsStr)) {
            // Custom tags replace the empty starting list only when the preference is non-empty.
            customTags = JSON.parseArray(customTagsStr, TagModel.class);
            tagCustomListView.setTags(customTags);
            if (customTags != null && customTags.size() > 0) {
                llCustomTag.setVisibility(View.VISIBLE);
            }
        }
        String hotTagsCache = PreferenceUtil.getInstance().getString("hot_tags");
        // Hot tags are drawn from the cached copy first; updateShareTag then fetches a fresh copy.
        loadHotTag(hotTagsCache);
        updateShareTag();
    }

    private void updateDoneStatus() {
        // Done is enabled as soon as at least one group has a selection.
        if (selectedHotTags.size() <= 0
                && selectedHistoryTags.size() <= 0
                && selectedCustomTags.size() <= 0 &&
                selectedSubTags.size() <= 0) {
            titleBar.setRightTextColor(ContextCompat.getColor(this, R.color.primary_30_green));
            titleBar.setRightEnabled(false);
        } else {
            titleBar.setRightTextColor(ContextCompat.getColor(this, R.color.primary_green));
            titleBar.setRightEnabled(true);
        }
    }

    private void loadHotTag(String hotTagsCache) {
        // Null or empty input leaves hotTags and its list view unchanged. Otherwise the cache is
        // parsed with TagModel.parseJsonForTag and gets the same empty-name check as history tags.
        if (!IsUtils.isNullOrEmpty(hotTagsCache)) {
            hotTags = TagModel.parseJsonForTag(hotTagsCache);
            if (hotTags != null) {

                boolean hasOldData = false;
                for (TagModel model : hotTags) {
                    if (TextUtils.isEmpty(model.name)) {
                        hasOldData = true;
                        break;
                    }
                }
                if (hasOldData) {
                    Logger.print(TAG, "has old cache, clear it");
                    PreferenceUtil.getInstance().putString("hot_tags", "");
                    hotTags.clear();
                }
            }
            tagHotListView.setTags(hotTags);
        }
    }


    private void finishSelectTag(List<TagModel> selectTags) {
        Intent data = new Intent();
        // The caller receives the displayed hot tag list under one key and the selection (null on
        // back) under another; both lists are cast to Serializable.
        data.putExtra("TAG_SELECT_FUNC_ALL_TAGS", (Serializable) tagHotListView.getTags());
        data.putExtra("TAG_SELECT_FUNC_SELECTED_TAGS", (Serializable) selectTags);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void updateShareTag() {
        // Fetches hot tags. A fresh result is shown right away only when no cache existed;
        // otherwise it is just stored and shown on the next start. Errors are ignored, which keeps
        // the cached list.
        RetrofitSourceData.getInstance().getTags()
                .map(new TransformerString())
                .compose(TransformUtils.<String>defaultSchedulers())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String data) {
                        if (IsUtils.isNullOrEmpty(PreferenceUtil.getInstance().getString("hot_tags"))) {
                            loadHotTag(data);
                        }
                        PreferenceUtil.getInstance().putString("hot_tags", data);
                    }
                });
    }


    /**
     * Transform the response data to a List of tag model.
     */
    private final Func1<String, List<TagModel>> parseRequestTagResult = new Func1<String, List<TagModel>>() {
        @Override
        public List<TagModel> call(String s) {

            Logger.print(TAG, "Request list content;" + s);
            // Expects the shape {"result":{"items":[{"id":..,"name":..,"count":..}]}} and builds
            // one new TagModel per item.
            List<TagModel> tagModelList = new ArrayList<>();
            try {
                Logger.print(TAG, JSONObject.parseObject(s));
                // A missing level or malformed JSON throws inside the try. The catch logs it and
                // the method returns the empty list, which the subscriber then treats as no
                // results.
                JSONArray array = JSONObject.parseObject(s).getJSONObject("result").getJSONArray("items");
                Logger.print(TAG, "parse items result;" + array.toString());
                if (array != null && array.size() > 0) {
                    int count = array.size();
                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        TagModel tagModel = new TagModel();
                        tagModel.id = jsonObject.getIntValue("id");
                        tagModel.name = jsonObject.getString("name");
                        tagModel.count = jsonObject.getIntValue("count");
                        Logger.print(TAG, "count = " + tagModel.count);
                        tagModelList.add(tagModel);
                    }
                }
            } catch (Exception e) {
                Logger.print(TAG, "parseRequestResult error ;" + e.toString());
            }
            return tagModelList;
        }
    };


    /**
     * Retry when request error.
     */
    private final Func2<Integer, Throwable, Boolean> catchError = new Func2<Integer, Throwable, Boolean>() {
        @Override
        public Boolean call(Integer integer, Throwable throwable) {
            // Returning true on every attempt makes retry resubscribe the whole chain from its
            // sources after each error. The paging guard is cleared so that paging can start
            // again.
            pageRequset = false;
            setNetErrorStatus();
            return true;
        }
    };

    /**
     * Execute net request for search tags with keys.
     */
    private final Func1<String, Observable<String>> requestSearchTagResult = new Func1<String, Observable<String>>() {
        @Override
        public Observable<String> call(final String s) {
            // The request is built only on subscription, which happens when switchMap receives the
            // query, so mPage is read at that moment.
            return Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(final Subscriber<? super String> subscriber) {
                    Logger.print(TAG, "Edit text input content : " + s + " request page = " + mPage);
                    RetrofitSourceData.getInstance().getSearchUsers(s, mPage)
                            .map(new TransformerString())
                            .compose(TransformUtils.<String>defaultSchedulers())
                            .subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.print(TAG, "doSearchRequest onFailure : ");
                                    // Errors pass to the outer chain, where catchError handles
                                    // them.
                                    subscriber.onError(e);
                                }

                                @Override
                                public void onNext(String data) {
                                    Logger.print(TAG, "doSearchRequest response : " + data);
                                    subscriber.onNext(data);
                                    // Stored only after a response, so paging reuses a query the
                                    // server has answered.
                                    currentSearchContent = s;
                                }
                            });
                }
            });
        }
    };


    /**
     * Reads realTimeSearchList directly, so code that changes that list must notify this adapter.
     */
    private class RealTimeSearchAdapter extends BaseRecyclerAdapter {

        public RealTimeSearchAdapter(int resId) {
            super(resId);
        }

        @Override
        public void onBindViewData(ViewHolder holder, int position) {
            final TagModel tagModel = realTimeSearchList.get(position);
            String tag = tagModel.name;
            // Names longer than 12 characters are cut to their first 12 characters followed by
            // "..."; a 15-character name loses its last 3.
            if (tag != null && tag.length() > 12) {
                tag = tag.substring(0, 12);
                tag = tag + "...";
            }
            holder.getTextView(R.id.tagName).setText(tag);
            // A count above 1 uses the plural string, 0 or 1 uses the singular, and -1 (the
            // typed-text entry) shows nothing.
            if (tagModel.count > 1) {
                holder.getTextView(R.id.tagNumber).setText(getString(R.string.tag_share_photos, tagModel.count));
            } else if (tagModel.count >= 0) {
                holder.getTextView(R.id.tagNumber).setText(getString(R.string.tag_share_photo, tagModel.count));
            } else {
                holder.getTextView(R.id.tagNumber).setText("");
            }
            RxUtil.onClick(holder.getTextView(R.id.tagName).getRootView()).subscribe(new Action1<View>() {
                @Override
                public void call(View view) {
                    // Picking a result clears the field and the list and hides the results. It
                    // then adds the tag to the custom group as selected, shows the tag panel again
                    // and updates the done button.
                    editSearch.setText("");
                    resetSearchList();
                    setNullRequsetDataStatus();
                    customTags.add(tagModel);
                    selectedCustomTags.add(tagModel);
                    tagCustomListView.addSelectedTag(tagModel);
                    tagView.setVisibility(View.VISIBLE);
                    llCustomTag.setVisibility(View.VISIBLE);
                    if (historyTags != null && historyTags.size() > 0) {
                        llHistoryTag.setVisibility(View.VISIBLE);
                    }
                    if (hotTags != null && hotTags.size() > 0) {
                        llHotTags.setVisibility(View.VISIBLE);
                    }
                    updateDoneStatus();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list, which grows as pages arrive.
            return realTimeSearchList.size();
        }
    }

}
