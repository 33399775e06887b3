/*
 * Shows a recommendation page as a two-row ListView: row 0 is an auto-advancing image carousel
 * (ViewPager plus dot indicator) and row 1 is a grid of category tiles. refreshLoadData fetches
 * SquareAllData on an io thread, optionally reading a cached copy first. onLoadDataSuccess refills
 * the two lists that the list, pager and grid adapters all hold by reference, then notifies the
 * list adapter so getView rebuilds both rows. An RxJava interval advances the carousel every five
 * seconds; it is restarted on resume, on page selection and when a pager adapter is set, and
 * stopped on pause. Carousel clicks open a video player or a browser by item type, grid clicks
 * open a category screen, and both check the network first.
 */
package com.syvolin.car.camera.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.OnLineVideoPalyActivity;
import com.syvolin.car.camera.activity.SquareInfoTypeActivity;
import com.syvolin.car.camera.model.CarouselData;
import com.syvolin.car.camera.model.HttpVideoInfo;
import com.syvolin.car.camera.model.SquareAllData;
import com.syvolin.car.camera.model.SquareTypeInfoData;
import com.syvolin.car.camera.utils.RoundedCornersTransformation;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.car.camera.utils.SquareLiftHelper;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.view.ViewPagerSwipeLayout;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import me.relex.circleindicator.CircleIndicator;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * home推荐
 */
public class RecommedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener {
    /**
     * Shared by reference with ListAdapter and, through it, the pager and grid adapters;
     * onLoadDataSuccess clears and refills this list in place, so those references stay valid.
     */
    ArrayList<CarouselData> listCarouselData = new ArrayList<>();
    ArrayList<SquareTypeInfoData> listTypeInfoData = new ArrayList<>();
    private static final int PHOTO_TYPE = 1;
    /**
     * Compared against CarouselData.getType() in CourseListener; only VIDEO_TYPE and WEB_TYPE have
     * a branch there, so a click on any other type does nothing.
     */
    private static final int VIDEO_TYPE = 2;
    private static final int WEB_TYPE = 3;
    /**
     * Static, so one value is shared by every instance; refreshLoadData sets it false and
     * onLoadDataSuccess sets it true only when non-null data arrives.
     */
    public static boolean isLoadSuccess = false;
    ListAdapter mListAdapter;
    RecommendFragmentPagerAdapter mRecommendFragmentPagerAdapter;
    RecommendFragmentGridViewAdapter mRecommendFragmentGridViewAdapter;
    ListView mListView;
    ViewPagerSwipeLayout mSwipeRefreshLayout;
    private ViewPager mViewPager;
    private GridView mGridView;
    CircleIndicator defaultIndicator;//圆点指示器
    protected static final int MESSAG_PAGECHANGED = 10001;// 切换当前显示的图片
    /**
     * Holds the one live carousel interval; startViewPagerTimer unsubscribes the previous one
     * before creating another, so ticks from old timers do not pile up.
     */
    Subscription viewPagerSubscription;
    boolean isContinue = true;
    /**
     * Index of the carousel page: onPageSelected updates it, setPagerAdapter resets it to 0 and
     * changeViewPager advances it.
     */
    private int mCurrentPage = 0;
    /**
     * Once network data has been applied, later cache results are ignored so they cannot overwrite
     * it; nothing here resets it, so it stays true for the fragment's lifetime.
     */
    private boolean mNetworkDataShown = false;

    public RecommedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_square_recommend, null);
        mListView = (ListView) view.findViewById(R.id.recommend_listview);
        mSwipeRefreshLayout = (ViewPagerSwipeLayout) view.findViewById(R.id.recommend_swipe);
        // Pull-to-refresh gestures call onRefresh below.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //listview添加两个item
        mListAdapter = new ListAdapter(listCarouselData, listTypeInfoData);
        mListView.setAdapter(mListAdapter);
        // Loads with the cache enabled so cached content can show before the network responds.
        refreshLoadData(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer so the carousel does not keep changing pages while the fragment is not
        // visible.
        stopViewPagerTimer();//让其自动轮播停止
    }

    @Override
    public void onResume() {
        super.onResume();
        startViewPagerTimer();//开始让其轮播运行
        // On first display this follows the call in onViewCreated, so two loads can be in flight;
        // each result goes through onLoadDataSuccess and the last non-null one wins.
        refreshLoadData(true);
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner is stopped at once and a message shown; a pull refresh
        // never reads the cache.
        if (!WifiHelper.getInstance().isNetWorkConnected()) {
            mSwipeRefreshLayout.setRefreshing(false);
            getHelper().showMessage(R.string.disconnected_network);
        } else {
            refreshLoadData(false);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Restarting the timer here means a manual swipe resets the five-second countdown; the
        // timer's own setCurrentItem also lands here, which simply starts the next five-second
        // period.
        mCurrentPage = position;
        startViewPagerTimer();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            default:
                break;
        }
    }


    /**
     * 开始ViewPager自动轮播
     */
    public void startViewPagerTimer() {
        if (viewPagerSubscription != null) {
            viewPagerSubscription.unsubscribe();
        }
        // First tick after 5 seconds, then every 5 seconds; ticks are moved to the main thread
        // because changeViewPager changes views.
        viewPagerSubscription = Observable.interval(5, 5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    changeViewPager(o);
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * Advances one page and wraps, e.g. with 3 pages mCurrentPage 2 becomes 3, which is not below
     * the count, so it goes back to 0. mViewPager stays null until ListAdapter builds row 0, and
     * with zero pages the index resets to 0 and no page is set.
     */
    final void changeViewPager(long i) {
        if (isContinue) {
            mCurrentPage++;
            if (mViewPager != null) {
                if (mCurrentPage >= mViewPager.getAdapter().getCount()) {
                    mCurrentPage = 0;
                }
                // Catching here keeps an exception out of the subscriber, where it would end the
                // interval instead of skipping one tick.
                try {
                    if (mViewPager.getAdapter().getCount() > 0)
                        mViewPager.setCurrentItem(mCurrentPage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void stopViewPagerTimer() {
        // The reference is kept; a later startViewPagerTimer unsubscribes it again before creating
        // a new interval.
        if (viewPagerSubscription != null) {
            viewPagerSubscription.unsubscribe();
        }
    }


    /**
     * 设置ViewPager的Adapter
     *
     * @param mviewPager
     * @param listCarouselData
     */
    public void setPagerAdapter(ViewPager mviewPager, ArrayList<CarouselData> listCarouselData) {
        // Called from ListAdapter.getView each time row 0 is built, so every data change produces
        // a new pager adapter over the same list. getView assigns defaultIndicator before calling
        // this, which the indicator line relies on.
        mRecommendFragmentPagerAdapter = new RecommendFragmentPagerAdapter(getActivity(), listCarouselData);
        mviewPager.setAdapter(mRecommendFragmentPagerAdapter);
        mRecommendFragmentPagerAdapter.setOnClickListener(CourseListener);
        mviewPager.setOnPageChangeListener(this);
        defaultIndicator.setViewPager(mviewPager);

        // Starts the carousel from the first image and restarts its five-second countdown.
        mCurrentPage = 0;
        startViewPagerTimer();
    }

    /**
     * 设置GridView的Adapter
     *
     * @param mgridView
     * @param listTypeInfoData
     */
    public void setGridViewAdapter(GridView mgridView, ArrayList<SquareTypeInfoData> listTypeInfoData) {
        // Like the pager, rebuilt each time ListAdapter builds row 1, over the same shared list.
        mRecommendFragmentGridViewAdapter = new RecommendFragmentGridViewAdapter(getActivity(), listTypeInfoData);
        mgridView.setAdapter(mRecommendFragmentGridViewAdapter);
        mgridView.setOnItemClickListener((parent, view, position, id) -> {
            if (!WifiHelper.getInstance().isNetWorkConnected()) { // 无网络
                getHelper().showMessage(R.string.disconnected_network);
            } else {
                // getItem returns the entry from the shared list, which is handed to
                // SquareInfoTypeActivity as the "TypeInfoData" extra.
                SquareTypeInfoData typeInfoData = (SquareTypeInfoData) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), SquareInfoTypeActivity.class);
                intent.putExtra("TypeInfoData", typeInfoData);
                startActivity(intent);
            }
        });
    }

    View.OnClickListener CourseListener = v -> {
        // Reads the CarouselData that instantiateItem stored on the clicked image, using the same
        // resource id as the tag key.
        CarouselData mCarouseData = (CarouselData) v.getTag(R.string.IndexCarouselInfo_tag);
        switch (mCarouseData.getType()) {
            case VIDEO_TYPE:
                if (!WifiHelper.getInstance().isNetWorkConnected()) { // 无网络
                    getHelper().showMessage(R.string.disconnected_network);
                } else {
                    HttpVideoInfo httpVideoInfo = new HttpVideoInfo(mCarouseData.getThumbnailUrl(), 0, mCarouseData.getAuthor()
                            , mCarouseData.getName(), mCarouseData.getUrl(), mCarouseData.getShareUrl());
                    Intent intent = new Intent();
                    intent.putExtra("httpVideoInfo", httpVideoInfo);
                    intent.setClass(getActivity(), OnLineVideoPalyActivity.class);
                    startActivity(intent);
                }
                break;
            case WEB_TYPE:
                if (!WifiHelper.getInstance().isNetWorkConnected()) { // 无网络
                    getHelper().showMessage(R.string.disconnected_network);
                } else {
                    // An ACTION_VIEW intent carrying the item's URL lets the system choose which
                    // app opens it.
                    Intent i = new Intent("android.intent.action.VIEW");
                    i.setData(Uri.parse(mCarouseData.getUrl()));
                    startActivity(i);
                }
                break;
        }
    };


    private void refreshLoadData(boolean loadFromCache) {
        isLoadSuccess = false;

        // With the cache enabled, cached data is shown first and the network result, when it
        // arrives, replaces it; cached data is skipped once network data has been shown. Both end
        // in onLoadDataSuccess on the main thread.
        if (loadFromCache) {
            // The cache read runs in map on an io thread, and the result is delivered on the main
            // thread.
            Subscription s1 = Observable.just(new Object())
                    .map(o -> SquareLiftHelper.getSquareAllDataFromCache(o))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                        if (!mNetworkDataShown) {
                            onLoadDataSuccess(o);
                        }
                    });
            addSubscription(s1);
        }

        // just() evaluates its argument right away, so the URL is built on the calling thread; the
        // request and parsing run on the io thread.
        Subscription s2 = Observable.just(URLHttpClient.generateGetSquareAllDataUrl())
                .map(o -> SquareLiftHelper.getResponseBody(o))
                .map(o -> SquareLiftHelper.getSquareAllDataFromResponse(o))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                            // A null result leaves the flag false, so a cache result arriving
                            // later can still be shown.
                            if (o != null) mNetworkDataShown = true;
                            onLoadDataSuccess(o);
                        },
                        o -> onLoadDataFailed(o));

        addSubscription(s2);
    }

    final void onLoadDataSuccess(SquareAllData data) {
        // Runs for null results too, so each load, cached or not, ends the refresh spinner.
        mSwipeRefreshLayout.setRefreshing(false);
        if (data != null) {
            isLoadSuccess = true;
            // Refilled in place rather than replaced so the adapters' references stay valid;
            // data.listCarouselData and data.listTypeInfoData must be non-null for addAll.
            listCarouselData.clear();
            listCarouselData.addAll(data.listCarouselData);
            listTypeInfoData.clear();
            listTypeInfoData.addAll(data.listTypeInfoData);
            // Only the list adapter is notified; the ListView then asks for both rows again, and
            // getView builds new pager and grid adapters over the updated lists.
            mListAdapter.notifyDataSetChanged();
        }
    }

    final void onLoadDataFailed(Throwable t) {
        mSwipeRefreshLayout.setRefreshing(false);
    }


    /**
     * ListView的Adatpter
     */
    class ListAdapter extends BaseAdapter {
        /**
         * Row positions: the carousel is always row 0 and the grid row 1.
         */
        private static final int POS_VIEWPAGER = 0;
        private static final int POS_GRIDVIEW = 1;
        ArrayList<CarouselData> listCarouselData;
        ArrayList<SquareTypeInfoData> listTypeInfoData;

        public ListAdapter(ArrayList<CarouselData> listCarouselData, ArrayList<SquareTypeInfoData> listTypeInfoData) {
            this.listCarouselData = listCarouselData;
            this.listTypeInfoData = listTypeInfoData;
        }

        @Override
        public int getCount() {
            // Always two rows whatever the data; empty lists give an empty carousel and an empty
            // grid.
            return 2;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and a new row is inflated on each call, which also replaces
            // mViewPager or mGridView and reattaches listeners and adapters.
            switch (position) {
                case POS_VIEWPAGER:
                    convertView = View.inflate(getActivity(), R.layout.fragment_recom_viewpager, null);
                    mViewPager = (ViewPager) convertView.findViewById(R.id.squre_recom_viewpager);
                    int width = ScreenUtil.screenWidth;
                    // Gives the carousel a 16:9 box, e.g. width 1080 gives 1080 * 9 / 16 = 607
                    // after integer division.
                    int height = width * 9 / 16;
                    RelativeLayout rlTop = (RelativeLayout) convertView.findViewById(R.id.rlTop);
                    rlTop.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                    defaultIndicator = (CircleIndicator) convertView.findViewById(R.id.squre_recom_indicator);
                    setPagerAdapter(mViewPager, listCarouselData);
                    break;
                case POS_GRIDVIEW:
                    convertView = View.inflate(getActivity(), R.layout.fragment_recom_gridview, null);
                    mGridView = (GridView) convertView.findViewById(R.id.squre_recom_gridview);
                    setGridViewAdapter(mGridView, listTypeInfoData);
                    break;
            }
            return convertView;
        }
    }

    /**
     * 首页ViewPager
     */
    class RecommendFragmentPagerAdapter extends PagerAdapter {
        private Context mContext;
        private ArrayList<CarouselData> listmCarouselData;
        private View.OnClickListener pagerItemClick;

        public RecommendFragmentPagerAdapter(Context context, ArrayList<CarouselData> listmCarouselData) {
            this.mContext = context;
            this.listmCarouselData = listmCarouselData;
        }

        @Override
        public int getCount() {
            return listmCarouselData.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // The base class returns POSITION_UNCHANGED, so existing pages are kept; new data
            // reaches the carousel through a new adapter built in setPagerAdapter.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(mContext);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(lp);
            CarouselData mCarouseData = listmCarouselData.get(position);
            // Loads the thumbnail with a placeholder, full disk caching and no fade animation,
            // then applies the rounded-corner transformation before showing it.
            Glide.with(mContext)
                    .load(mCarouseData.getThumbnailUrl())
                    .placeholder(R.drawable.yishot_loading)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .bitmapTransform(new RoundedCornersTransformation(mContext, 3, 0))//设置变换圆角
                    .into(imageView);
            container.addView(imageView);
            // CourseListener reads this tag, so it must be set under the same key for clicks to
            // work.
            imageView.setTag(R.string.IndexCarouselInfo_tag, mCarouseData);
            imageView.setOnClickListener(pagerItemClick);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the ImageView added in instantiateItem, so removing it from the container
            // discards the page.
            container.removeView((View) object);
        }

        public void setOnClickListener(View.OnClickListener pagerItemClick) {
            this.pagerItemClick = pagerItemClick;
        }
    }

    /**
     * RecommendFragment的GridView的Adapter
     */
    class RecommendFragmentGridViewAdapter extends BaseAdapter {
        Context mcontext;
        ArrayList<SquareTypeInfoData> mlistTypeInfoData;

        public RecommendFragmentGridViewAdapter(Context context, ArrayList<SquareTypeInfoData> mlistTypeInfoData) {
            this.mcontext = context;
            this.mlistTypeInfoData = mlistTypeInfoData;
        }

        @Override
        public int getCount() {
            return mlistTypeInfoData.size();
        }

        @Override
        public Object getItem(int position) {
            return mlistTypeInfoData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Usual holder reuse: a new row is inflated and its views looked up once, and recycled
            // rows get them back from the tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.fragment_recommend_grideitem, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.recommend_griditem_imageView);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.recommend_griditem_textView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SquareTypeInfoData mtypeInfoData = mlistTypeInfoData.get(position);
            // No disk cache strategy is set here, unlike the carousel, so Glide's default applies
            // to grid images.
            Glide.with(mcontext)
                    .load(mtypeInfoData.getTypePic())
                    .placeholder(R.drawable.yishot_loading)
                    .dontAnimate()
                    .bitmapTransform(new RoundedCornersTransformation(mcontext, 3, 0))//设置变换圆角
                    .into(viewHolder.imageView);
            viewHolder.textView.setText(mtypeInfoData.getTypeName());
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView textView;
        }
    }


}
