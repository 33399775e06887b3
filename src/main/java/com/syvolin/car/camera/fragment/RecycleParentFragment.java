/*
 * Hosts the recycle-bin screen as a container whose child pages are swapped into the flContent
 * area. newInstance packs a media list into the arguments. On view creation that list is copied
 * into a static field shared by all instances, or DisconnectFragment is shown when no arguments
 * were given. An Otto handler also shows DisconnectFragment when a camera Wi-Fi disconnect event
 * arrives, and setFragment lets callers swap in any other page.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.model.MediaInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:回收站页面父类
 */
public class RecycleParentFragment extends BaseFragment{

    /**
     * Static, so it is shared by every instance and outlives any single fragment; each
     * onCreateView with arguments overwrites it.
     */
    public static List<MediaInfo> videoItems=new ArrayList<MediaInfo>();

    public static RecycleParentFragment newInstance(List<MediaInfo> videoItems) {
        RecycleParentFragment recycleParentFragment=new RecycleParentFragment();
        Bundle args = new Bundle();
        // The cast requires the list to be Serializable, such as an ArrayList; a list type that is
        // not Serializable throws ClassCastException here.
        args.putSerializable("road_map_videos", (Serializable) videoItems);
        recycleParentFragment.setArguments(args);
        return recycleParentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emr_parent, container, false);

        if (getArguments() != null) {
            videoItems=(List<MediaInfo>) getArguments().getSerializable("road_map_videos");
        } else {
            // commitAllowingStateLoss lets the swap run even after state was saved, at the cost of
            // the transaction possibly being lost on restore.
            getChildFragmentManager().beginTransaction().replace(R.id.flContent, new DisconnectFragment()).commitAllowingStateLoss();
        }
        return view;
    }

    //接收链接不成功相应
    @Subscribe
    public void onWifiDisConnectedEvent(CameraWifiDisconnectedEvent event) {
        getChildFragmentManager().beginTransaction().replace(R.id.flContent, new DisconnectFragment()).commitAllowingStateLoss();
    }

    /**
     * 控制回收站界面跳转
     * @param baseFragment
     */
    public void setFragment(BaseFragment baseFragment) {
        // Replaces whatever child currently fills flContent, so only one recycle page is shown at
        // a time.
        getChildFragmentManager().beginTransaction().replace(R.id.flContent, baseFragment).commitAllowingStateLoss();
    }
}
