/*
 * Inflates the square page and pads its top by the status bar plus toolbar height. Once the view
 * exists, it puts a DiscoveryFragment into the flSquareContent container through the child
 * fragment manager.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.sns.discovery.DiscoveryFragment;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.utils.ScreenUtil;

/**
 * 广场：社区页，承载社区发现列表。
 */
public class SquareFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_square, container, false);
        // The pages lie under the main toolbar; the list starts below it.
        view.setPadding(0, ScreenUtil.getMarginStatusAndToolbar(getContext()), 0, 0);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a re-creation the child fragment manager brings back the earlier DiscoveryFragment
        // itself, so a new one is added only when the container is empty; without the check the
        // restored one would be swapped for a fresh instance and lose its state.
        if (getChildFragmentManager().findFragmentById(R.id.flSquareContent) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.flSquareContent, new DiscoveryFragment())
                    .commitAllowingStateLoss();
        }
    }
}
