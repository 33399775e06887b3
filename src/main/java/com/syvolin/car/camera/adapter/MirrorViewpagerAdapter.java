/*
 * Backs a ViewPager with three album tabs, each a MirrorAlbumFragment made for one type string:
 * "loop", "lock" or "image". getItem reuses a cached fragment, so each tab's fragment is built
 * once per adapter. instantiateItem may replace that entry with the instance the FragmentManager
 * returns. Back presses go to a tab's fragment only when it implements IBackListener.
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
import com.syvolin.car.camera.fragment.MirrorAlbumFragment;
import com.syvolin.carcamerabase.listener.IBackListener;

import java.util.HashMap;
import java.util.Map;

public class MirrorViewpagerAdapter extends FragmentPagerAdapter {
    private static final int PAGE_COUNT = 3;
    private static final int TAB_VIDEO = 0;
    private static final int TAB_LOCK = 1;
    private static final int TAB_PHOTO = 2;

    private int[] textResId = new int[]{R.string.tab_video,
        R.string.tab_lock, R.string.tab_photo};

    private Map<Integer, Fragment> fragments = new HashMap<>();
    private Context context;

    public MirrorViewpagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    public View getTabView(int position) {
        // Uses the album_tab layout, and unlike the camera tabs no tab is preselected here.
        View v = LayoutInflater.from(context).inflate(R.layout.album_tab, null);
        TextView tabTv = (TextView) v.findViewById(R.id.tabTv);
        tabTv.setText(textResId[position]);
        return v;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A cache hit returns the same instance every time, so getItem alone never makes a second
        // fragment for a tab.
        if (fragments.containsKey(position)) {
            fragment = fragments.get(position);
        } else {
            switch (position) {
                case TAB_VIDEO:
                    fragment = MirrorAlbumFragment.newInstance("loop");
                    break;
                case TAB_LOCK:
                    fragment = MirrorAlbumFragment.newInstance("lock");
                    break;
                case TAB_PHOTO:
                    fragment = MirrorAlbumFragment.newInstance("image");
                    break;
            }
            // A position outside 0 to 2 returns null and adds nothing to the cache.
            if (fragment != null) {
                fragments.put(position, fragment);
            }
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Overwrites the cached entry with the fragment the manager really attached, which may be
        // a restored instance rather than the one getItem built.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            fragments.put(position, (Fragment) item);
        }
        return item;
    }

    /**
     * Returns false when the tab has no cached fragment or that fragment does not implement
     * IBackListener.
     */
    public boolean canGoBack(int tab) {
        Fragment fragment = fragments.get(tab);
        if (fragment != null && fragment instanceof IBackListener) {
            return ((IBackListener) fragment).canGoBack();
        }
        return false;
    }

    public void goBack(int tab) {
        Fragment fragment = fragments.get(tab);
        if (fragment != null && fragment instanceof IBackListener) {
            ((IBackListener) fragment).onBackPressed();
        }
    }

}
