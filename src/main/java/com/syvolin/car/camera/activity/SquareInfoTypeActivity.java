/*
 * Shows the videos of one category, taken from the SquareTypeInfoData in the launching intent. A
 * request URL is built from the category id, fetched and parsed off the main thread, and the
 * result replaces the list contents on the main thread. A pull-to-refresh runs the same load
 * again. Tapping an item opens the online player with that entry.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.VideoInfoAdapter;
import com.syvolin.car.camera.model.HttpVideoInfo;
import com.syvolin.car.camera.model.SquareTypeInfoData;
import com.syvolin.car.camera.utils.SquareLiftHelper;
import com.syvolin.car.camera.utils.URLHttpClient;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SquareInfoTypeActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Read from the "TypeInfoData" extra; onCreate uses its name and id with no null check, so the
     * intent must carry it.
     */
    private SquareTypeInfoData mTypeInfoData;
    String typeId ;
    private VideoInfoAdapter videoInfoAdapter;
    /**
     * The adapter is built over this list, so it is changed in place by clear and addAll and never
     * reassigned.
     */
    private ArrayList<HttpVideoInfo> listVideoInfo = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_typeinfo);

        mListView = (ListView) findViewById(R.id.typeinfo_listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.typeinfo_swipe);
        mTypeInfoData = (SquareTypeInfoData) getIntent().getSerializableExtra("TypeInfoData");
        setTitle(mTypeInfoData.getTypeName());
        videoInfoAdapter = new VideoInfoAdapter(getApplicationContext(), listVideoInfo);
        mListView.setAdapter(videoInfoAdapter);
        videoInfoAdapter.setOnClickListener(mOnImageClickListener);
        typeId = mTypeInfoData.getTypeId();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Turns on the spinner for the first load by hand; each load callback turns it off again.
        mSwipeRefreshLayout.setRefreshing(true);
        loadData(typeId);
    }


    private void loadData(String typeId) {
        // The URL is turned into response bytes and then into a parsed list. Both map steps run on
        // the IO scheduler, and results come back on the main thread where the views are touched.
        // An exception in either step goes to onLoadDataFailed.
        Subscription s = Observable.just(URLHttpClient.generateGetTypeVideoInfoDataUrl(typeId))
                .map(url -> SquareLiftHelper.getResponseBody(url))
                .map(bodyBytes -> SquareLiftHelper.getHttpVideoInfo(bodyBytes))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        data -> onLoadDataSuccess(data),
                        throwable -> onLoadDataFailed(throwable)
                );

        addSubscription(s);
    }

    final void onLoadDataSuccess(ArrayList<HttpVideoInfo> data) {
        // A null result leaves the list as it is.
        if (data != null) {
            listVideoInfo.clear();
            listVideoInfo.addAll(data);
            videoInfoAdapter.notifyDataSetChanged();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    final void onLoadDataFailed(Throwable t) {
        // On failure only the spinner stops, and the list from the last good load stays on screen.
        mSwipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onRefresh() {
        loadData(typeId);
    }

    private View.OnClickListener mOnImageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the entry stored on the tapped view under this tag key and passes it on as the
            // "httpVideoInfo" extra.
            HttpVideoInfo httpVideoInfo = (HttpVideoInfo) v.getTag(R.string.vidoeInfo_tag);
            Intent intent = new Intent();
            intent.putExtra("httpVideoInfo", httpVideoInfo);
            intent.setClass(SquareInfoTypeActivity.this, OnLineVideoPalyActivity.class);
            SquareInfoTypeActivity.this.startActivity(intent);
        }

    };
}
