/*
 * Supplies the main screen's three tabs (TAB_SQUARE, TAB_CAMERA and TAB_SETTING) and their tab
 * views. It records each fragment it creates by position, so canGoBack and goBack can delegate to
 * that tab's fragment when it implements IBackListener.
 */
package com.syvolin.car.camera.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.IBackListener;
import com.syvolin.car.camera.fragment.AppSettingFragment;
import com.syvolin.car.camera.fragment.CameraFragment;
import com.syvolin.car.camera.fragment.SquareFragment;

import java.util.HashMap;
import java.util.Map;

public class MainPagerAdapter extends FragmentPagerAdapter {
    final int PAGE_COUNT = 3;
    private Context context;
    FragmentManager mFragmentManager;

    private static final int TAB_SQUARE = 0;
    private static final int TAB_CAMERA = 1;
    private static final int TAB_SETTING = 2;

    private int[] textResId = new int[]{R.string.tab_sns, R.string.tab_camera, R.string.tab_setting};
    private Map<Integer,Fragment> fragments = new HashMap<Integer, Fragment>();
    private boolean isShowInstallDirection;

    public MainPagerAdapter(FragmentManager fm, Context c) {
        super(fm);
        mFragmentManager = fm;
        this.context = c;
    }

    /**
     * Inflated without a parent. Tab 0 starts selected, and tab 2, the last one, hides its
     * divider.
     */
    public View getTabView(int pos) {
        View v = LayoutInflater.from(context).inflate(R.layout.camera_tab, null);
        final TextView tv = (TextView) v.findViewById(R.id.textView);
        View divider = v.findViewById(R.id.divider);
        tv.setText(textResId[pos]);
        if (pos == 0) {
            v.setSelected(true);
            tv.setSelected(true);
        }
        if(pos == 2) {
            divider.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int pos) {
        // Makes a new fragment on each call. FragmentPagerAdapter calls getItem only when the
        // FragmentManager holds no fragment for the page, so the map holds only fragments created
        // by this adapter instance. Positions outside 0 to 2 return null and are not stored.
        Fragment fragment = null;
        switch (pos) {
            case TAB_SQUARE:    //广场
                fragment = new SquareFragment();
                break;
            case TAB_CAMERA:    //相机
                fragment = new CameraFragment();
                break;
            case TAB_SETTING:    //设置
                fragment = new AppSettingFragment();
                break;

            default:
                break;
        }
        
        if(fragment != null) {
            fragments.put(pos, fragment);
        }
        
        return fragment;
    }
    
    /**
     * Returns false when the tab has no recorded fragment or that fragment does not implement
     * IBackListener.
     */
    public boolean canGoBack(int tab) {
        Fragment fragment = fragments.get(tab);
        if (fragment != null && fragment instanceof IBackListener) {
            IBackListener backListener = (IBackListener) fragment;
            return backListener.canGoBack();
        }
        return false;
    }
    
    /**
     * Does nothing under the same conditions in which canGoBack returns false.
     */
    public void goBack(int tab) {
        Fragment fragment = fragments.get(tab);
        if (fragment != null && fragment instanceof IBackListener) {
            IBackListener backListener = (IBackListener) fragment;
            backListener.onBackPressed();
        }
    }

}
