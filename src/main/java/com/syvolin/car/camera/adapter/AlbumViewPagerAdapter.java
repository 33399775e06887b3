/*
 * Feeds a three-tab album ViewPager with fragments and passes media lists and delete-mode commands
 * on to them. Fragments come from allFragments by position. instantiateItem lets
 * FragmentPagerAdapter reuse or add the fragment, casts it to the tab's type, hands it the current
 * video list and keeps a typed reference. The delete-mode and select-all methods route by position
 * to those references, so they work only for tabs that have been instantiated. A list replaced
 * through a setter reaches its fragment on the next instantiateItem, which notifyDataSetChanged
 * forces because every item reports POSITION_NONE.
 */
package com.syvolin.car.camera.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.fragment.BaseFragment;
import com.syvolin.car.camera.fragment.LocalMediaFragment;
import com.syvolin.car.camera.fragment.RoadMapFragment;
import com.syvolin.car.camera.fragment.YiShotFragment;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.carcamerabase.utils.L;

import java.util.ArrayList;
import java.util.List;

public class AlbumViewPagerAdapter extends FragmentPagerAdapter {
    private final static int PAGE_COUNT = 3;
    private final Context mContext;
    FragmentManager mFragmentManager;

    /**
     * Tab titles by position; getTabView indexes this array directly, so valid positions are 0 to
     * 2, matching PAGE_COUNT.
     */
    private int[] textResId = new int[] { R.string.album_tab_emr, R.string.album_tab_recycle,R.string.album_tab_local };

    private List<BaseFragment> allFragments = new ArrayList<BaseFragment>();
    public List<MediaInfo> roadMapVideos = new ArrayList<MediaInfo>();
    public List<MediaInfo> yiShotVideos = new ArrayList<MediaInfo>();

    /**
     * Keeps the caller's list reference. Its order has to be YiShotFragment, RoadMapFragment,
     * LocalMediaFragment, because instantiateItem casts positions 0, 1 and 2 to those types.
     */
    public AlbumViewPagerAdapter(FragmentManager fm, Context context, List<BaseFragment> allFragments) {
        super(fm);
        this.mFragmentManager = fm;
        this.mContext = context;

        this.allFragments = allFragments;
    }

    /**
     * allFragments gets a new fragment for each tab, in tab order.
     */
    public AlbumViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mFragmentManager = fm;
        this.mContext = context;
        allFragments.add(new YiShotFragment());
        allFragments.add(new RoadMapFragment());
        allFragments.add(new LocalMediaFragment());
    }

    //返回POSITION_NONE, 让viewpager在notifyDataSetChanged后重新加载fragment
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        L.d(" viewpage adapter getItem : " + position);
        // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
        // page, and it always hands back the stored instance rather than a new one.
        return allFragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        L.d(" viewpage adapter instantiateItem : " + position);
        Object mFragment = null;
        switch (position) {
            case 0:
                // super returns either the fragment the FragmentManager already holds for this
                // page or the one from getItem; the list is pushed every time, so a rebuilt page
                // shows the latest yiShotVideos.
                mYiShotFragment = (YiShotFragment) super.instantiateItem(container, position);
                mYiShotFragment.setRefershData(yiShotVideos);
                mFragment = mYiShotFragment;
                break;
            case 1:
                mRoadMapFragment = (RoadMapFragment) super.instantiateItem(container, position);
                mRoadMapFragment.setRefershData(roadMapVideos);
                mFragment = mRoadMapFragment;
                break;
            case 2:
                // The local media tab gets no list from the adapter.
                mLocalMediaFragment = (LocalMediaFragment) super.instantiateItem(container, position);
                mFragment = mLocalMediaFragment;
                break;
            default:
                mFragment = super.instantiateItem(container, position);
                break;
        }
        return  mFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        L.d(" viewpage adapter destroyItem : " + position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    public View getTabView(int position) {
        // Inflated without a parent, so the caller attaches it. Only the first tab starts
        // selected, matching the pager's initial page 0.
        View view = LayoutInflater.from(mContext).inflate(R.layout.album2_tab, null);
        TextView tv = (TextView) view.findViewById(R.id.textView);
        tv.setText(textResId[position]);
        if (position == 0) {
            view.setSelected(true);
            tv.setSelected(true);
        }
        return view;
    }

    /**
     * Only swaps the reference; the RoadMap fragment receives it at its next instantiateItem, for
     * example after notifyDataSetChanged.
     */
    public void setRoadMapVideos(List<MediaInfo> roadMapVideos) {
        this.roadMapVideos = roadMapVideos;
    }

    public void setYiShotVideos(List<MediaInfo> yiShotVideos) {
        this.yiShotVideos = yiShotVideos;
    }

    /**
     * Set by instantiateItem and used by the delete-mode methods below. Each stays null until its
     * tab has been instantiated, so callers should pass only positions whose page already exists.
     */
    YiShotFragment mYiShotFragment = null;
    RoadMapFragment mRoadMapFragment = null;
    LocalMediaFragment mLocalMediaFragment = null;

    /**
     * 选中的tab进入删除模式
     * @param position 选中的tab
     */
    public void gotoDeleteMode(int position) {
        switch (position) {
            case 0:
                mYiShotFragment.gotoDeleteMode();
                break;
            case 1:
                mRoadMapFragment.gotoDeleteMode();
                break;
            case 2:
                mLocalMediaFragment.gotoDeleteMode();
                break;
            default:
                break;
        }
    }


    /**
     * 选中的tab退出删除模式
     * @param position 选中的tab
     */
    public void exitDeleteMode(int position, boolean isManual) {
        switch (position) {
            case 0:
                mYiShotFragment.exitDeleteMode(isManual);
                break;
            case 1:
                mRoadMapFragment.exitDeleteMode(isManual);
                break;
            case 2:
                mLocalMediaFragment.exitDeleteMode(isManual);
                break;
            default:
                break;
        }
    }


    /**
     * 选中的tab全选
     * @param position 选中的tab
     */
    public void chooseAll(int position) {
        switch (position) {
            case 0:
                mYiShotFragment.chooseAll();
                break;
            case 1:
                mRoadMapFragment.chooseAll();
                break;
            case 2:
                mLocalMediaFragment.chooseAll();
                break;
            default:
                break;
        }
    }

    /**
     * 判断选中的tab是否在删除模式
     * @param position 选中的tab
     */
    public boolean isDeleteMode(int position) {
        // Positions other than 0 to 2 report false.
        boolean isDeleteMode = false;
        switch (position) {
            case 0:
                isDeleteMode = mYiShotFragment.isDeleteMode();
                break;
            case 1:
                isDeleteMode = mRoadMapFragment.isDeleteMode();
                break;
            case 2:
                isDeleteMode = mLocalMediaFragment.isDeleteMode();
                break;
            default:
                break;
        }
        return isDeleteMode;
    }

}
