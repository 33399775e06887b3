/*
 * Acts as a container whose flContent frame holds one child fragment at a time, swapped in by
 * setFragment or replaced by DisconnectFragment. The video list passed to newInstance is copied
 * into the static videoItems when the view is created, so any instance's list is visible to other
 * code through the class. With no arguments, or when a camera Wi-Fi disconnect event arrives, the
 * frame shows DisconnectFragment.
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

public class EmrParentFragment extends BaseFragment {
    /**
     * The list is static, so it is shared by every instance and keeps the last list read from
     * arguments even after the fragment is gone.
     */
    public static List<MediaInfo> videoItems = new ArrayList<>();

    public static EmrParentFragment newInstance(List<MediaInfo> videoItems) {
        Bundle args = new Bundle();
        // The cast needs a list that implements Serializable, such as ArrayList; any other list
        // type throws ClassCastException here.
        args.putSerializable("yi_shot_video", (Serializable) videoItems);
        EmrParentFragment fragment = new EmrParentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_emr_parent, container, false);
        if (getArguments() != null) {
            videoItems = (List<MediaInfo>) getArguments().getSerializable("yi_shot_video");
        } else {
            // With no arguments, there is no video list to show, so the disconnected screen is
            // shown instead.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.flContent, new DisconnectFragment())
                    .commitAllowingStateLoss();
        }
        return view;
    }

    @Subscribe
    public void onWifiDisConnectedEvent(CameraWifiDisconnectedEvent cameraWifiDisconnectedEvent) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flContent, new DisconnectFragment())
                .commitAllowingStateLoss();
    }

    /**
     * The commit is allowed after state is saved, but the swap may then be lost if the activity is
     * later restored from that saved state.
     */
    public void setFragment(BaseFragment baseFragment) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flContent, baseFragment)
                .commitAllowingStateLoss();
    }
}
