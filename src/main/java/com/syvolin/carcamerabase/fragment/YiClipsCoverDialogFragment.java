package com.syvolin.carcamerabase.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.carcamerabase.R;

/**
 * Cover shown over the current screen while the camera is saving an emergency clip. It is
 * registered under its class name as tag, so a screen can check whether it is already showing.
 */
public class YiClipsCoverDialogFragment extends DialogFragment {
    public static final String TAG = "YiClipsCoverDialogFragment";

    public static YiClipsCoverDialogFragment newInstance() {
        return new YiClipsCoverDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yiclip_waiting_cover, container, false);
    }

    public YiClipsCoverDialogFragment cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /**
     * Committed allowing state loss, so a cover requested while the screen is saving its state
     * does not throw.
     */
    public void show(FragmentManager manager) {
        manager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }
}
