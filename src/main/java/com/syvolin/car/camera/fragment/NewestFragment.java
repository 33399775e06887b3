/*
 * Shows a vertical, pull-to-refresh list of video entries and opens a player screen when a
 * thumbnail is tapped. Loading can read a cached list first and then always requests a fresh list
 * over the network; the network path saves the raw response to the cache before parsing it. Both
 * paths end in onLoadDataSuccess on the main thread, which replaces the shared listVideoInfo that
 * the inner adapter reads directly. Each row's image view carries its HttpVideoInfo as a tag, so
 * one shared click listener can tell which entry was tapped.
 */
package com.syvolin.car.camera.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.OnLineVideoPalyActivity;
import com.syvolin.car.camera.model.HttpVideoInfo;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.car.camera.utils.RoundedCornersTransformation;
import com.syvolin.car.camera.utils.SquareLiftHelper;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.WifiHelper;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewestFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private NewestAdapter mAdapter;
    /**
     * Shared with the adapter. It is only cleared and refilled on the main thread, followed by
     * notifyDataSetChanged, so the adapter never sees a half-updated list.
     */
    ArrayList<HttpVideoInfo> listVideoInfo = new ArrayList<HttpVideoInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_squre_new, null);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.newestfragment_swipe);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.squre_new_recyclerview);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mAdapter = new NewestAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a first display, onResume also runs after this, so both the cache read and the
        // network request start twice.
        refreshLoadData(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLoadData(true);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRefresh() {

        // Without a network no request is made, so nothing else would reach doAfterTerminate; the
        // spinner is stopped here instead.
        if (!WifiHelper.getInstance().isNetWorkConnected()) {
            mSwipeRefreshLayout.setRefreshing(false);
            getHelper().showMessage(R.string.disconnected_network);
            return;
        }

        refreshLoadData(false);
    }

    /**
     * With isLocalData true, the cached list can fill the screen before the network reply arrives.
     * Both results pass through onLoadDataSuccess, so whichever result is delivered later is the
     * one left on screen.
     */
    private void refreshLoadData(boolean isLocalData) {

        if (isLocalData) {
            Subscription s1 = Observable.just(Integer.valueOf(1))
                    .map(v -> SquareLiftHelper.getHttpVideoInfoFromCache(v))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(v -> onLoadDataSuccess(v), e -> onLoadDataFailed(e));

            addSubscription(s1);
        }


       // just() evaluates its argument at once, so the URL is built on the calling thread. The
       // request, cache save and parsing run on an io thread. doAfterTerminate stops the
       // pull-to-refresh spinner on the main thread after either success or failure.
       Subscription s2 =  Observable.just(URLHttpClient.generateGetLastVideoInfoDataUrl())
                .map(v -> SquareLiftHelper.getResponseBody(v))
                .doOnNext(v -> SquareLiftHelper.saveHttpVideoInfoToCache(v))
                .map(v -> SquareLiftHelper.getHttpVideoInfo(v))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(()-> mSwipeRefreshLayout.setRefreshing(false))
                .subscribe(v -> onLoadDataSuccess(v), e -> onLoadDataFailed(e));

        addSubscription(s2);
    }

   /**
    * A null result leaves the current list untouched. An empty list clears the rows.
    */
   final void onLoadDataSuccess(ArrayList<HttpVideoInfo> value){
	   L.d("onLoadDataSuccess");

        if(value != null){
            listVideoInfo.clear();
            listVideoInfo.addAll(value);
            mAdapter.notifyDataSetChanged();
        }
    }
   /**
    * A failure is only logged, and the rows from the last successful load stay visible.
    */
   final void onLoadDataFailed(Throwable e){
	   L.d("onLoadDataFailed");
    }


    /**
     * Holds no data of its own. Positions and the item count come straight from the outer
     * listVideoInfo.
     */
    class NewestAdapter extends RecyclerView.Adapter<NewestAdapter.MyViewHolder> {

        private LayoutInflater layoutInflater;

        public NewestAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = layoutInflater.inflate(R.layout.item_squre_new, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            HttpVideoInfo httpVideoInfo = listVideoInfo.get(position);

            // The placeholder drawable shows until the thumbnail loads. DiskCacheStrategy.ALL lets
            // rebound rows reuse what is already on disk.
            Glide.with(getActivity())
                    .load(httpVideoInfo.getThumbnailUrl())
                    .placeholder(R.drawable.yishot_loading)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .bitmapTransform(new RoundedCornersTransformation(getActivity(), 3, 0))
                    .into(holder.imageView);

            L.d("recycle : " + httpVideoInfo.getVideoName());

            holder.recommendText.setText(httpVideoInfo.getVideoName());
            // The stored time is multiplied by 1000 before formatting, so for example 86400
            // becomes 86400000 milliseconds. The 1000L literal makes the product a long, which
            // avoids int overflow for large values.
            holder.timeText.setText(DateUtil.formatDateToString(httpVideoInfo.getUpdatedTime() * 1000L, "yyyy-MM-dd"));
            // A recycled holder gets a new tag on every bind, so the click listener always reads
            // the entry currently shown in that row.
            holder.imageView.setTag(R.string.vidoeInfo_tag , httpVideoInfo);
        }

        @Override
        public int getItemCount() {
            return listVideoInfo.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            TextView recommendText;
            TextView timeText;

            public MyViewHolder(View view)

            {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.squre_new_listview_imageview);
                recommendText = (TextView) view.findViewById(R.id.squre_new_listview_comment);
                timeText = (TextView) view.findViewById(R.id.squre_new_listview_time);
                
                // All holders share one listener instance, which identifies the tapped entry
                // through the view's tag rather than through the holder.
                imageView.setOnClickListener(mOnImageClickListener);

            }
        }
    }

    /**
     * When there is no network, it shows a message and opens nothing. Otherwise it passes the
     * tagged entry under the extra key "httpVideoInfo". The tapped image is used as the shared
     * element, and its transition name must match the one used on the target screen for the
     * animation to connect.
     */
    private View.OnClickListener mOnImageClickListener = v -> {

        if (!WifiHelper.getInstance().isNetWorkConnected()) {
            getHelper().showMessage(R.string.disconnected_network);
            return;
        }

        HttpVideoInfo httpVideoInfo = (HttpVideoInfo) v.getTag(R.string.vidoeInfo_tag);
        Intent intent = new Intent();
        intent.putExtra("httpVideoInfo", httpVideoInfo);
        intent.setClass(getContext(), OnLineVideoPalyActivity.class);
        
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
    		    getActivity(),
    		    v, 
    		    getString(R.string.transition_video_img)
    		);
        ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
        
    };
}
