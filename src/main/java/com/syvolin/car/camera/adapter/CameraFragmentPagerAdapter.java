/*
 * Supplies a ViewPager with three fixed tabs: live camera, SD album and settings. It also keeps a
 * map from tab index to the fragment last created or attached, so the host can send back presses
 * to a tab. getItem always builds a new fragment, while instantiateItem records whatever fragment
 * the FragmentManager actually returns. canGoBack and goBack delegate only to fragments that
 * implement IBackListener.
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
import com.syvolin.car.camera.fragment.AlbumFragment;
import com.syvolin.car.camera.fragment.CameraPlayerFragment;
import com.syvolin.car.camera.fragment.CameraSettingFragment;
import com.syvolin.carcamerabase.listener.IBackListener;
import com.syvolin.carcamerabase.utils.L;

import java.util.HashMap;
import java.util.Map;

public class CameraFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * This must match the length of textResId and the three TAB constants.
	 */
	final int PAGE_COUNT = 3;
	public static final int TAB_REALTIME = 0;
	public static final int TAB_SD = 1;
	public static final int TAB_SETTING = 2;

	private int[] textResId = new int[]{R.string.tab_realtime,
			R.string.tab_camera_sd, R.string.tab_setting};

	private Map<Integer, Fragment> fragments = new HashMap<>();

	private Context context;

	FragmentManager mFragmentManager;


	public CameraFragmentPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.mFragmentManager = fm;
		this.context = context;
	}

	/**
	 * Position must be 0 to 2 or the label lookup goes out of bounds; tab 0 starts selected so the
	 * first tab looks active before any user action.
	 */
	public View getTabView(int position) {
		View v = LayoutInflater.from(context).inflate(R.layout.album2_tab, null);
		TextView textView = (TextView) v.findViewById(R.id.textView);
		textView.setText(textResId[position]);
		if (position == 0) {
			v.setSelected(true);
			textView.setSelected(true);
		}
		return v;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	/**
	 * Each call builds a new fragment and overwrites the map entry, so the map holds the last
	 * fragment created or restored for each tab.
	 */
	@Override
	public Fragment getItem(int position) {
		L.d("getItem position : " + position);
		Fragment fragment = null;
		switch (position) {
			case TAB_REALTIME:
				fragment = new CameraPlayerFragment();
				break;
			case TAB_SD:
				fragment = new AlbumFragment();
				break;
			case TAB_SETTING:
				fragment = new CameraSettingFragment();
				break;
		}
		// A position outside the three tabs returns null and leaves the map unchanged.
		if(fragment != null){
			fragments.put(position, fragment);
		}
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Super may hand back a fragment the FragmentManager already holds without calling
		// getItem, so recording it here keeps the map pointing at the live instance.
		Object item = super.instantiateItem(container, position);
		if (item instanceof Fragment) {
			fragments.put(position, (Fragment) item);
		}
		return item;
	}

	/**
	 * Returns false when the tab has no recorded fragment yet or its fragment does not implement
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

	/**
	 * Returns null for a tab that has not been created or attached yet.
	 */
	public Fragment getFragment(int tab) {
		return fragments.get(tab);
	}

	/**
	 * Counts only tabs instantiated so far, so it is at most 3.
	 */
	public int getFragmentSize() {
		return fragments.size();
	}
}
