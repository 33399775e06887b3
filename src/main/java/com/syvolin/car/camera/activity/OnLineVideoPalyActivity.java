/*
 * Plays a remote video described by an HttpVideoInfo from the intent, on top of the shared video
 * playback base activity. The first play is triggered from surfaceCreated, and later restarts come
 * from a connectivity broadcast receiver. Both paths go through checkNetPlay, which shows a
 * message when offline, asks for confirmation on a mobile connection, and plays directly
 * otherwise. The receiver is registered in onCreate and unregistered in onDestroy, so those two
 * calls pair up over the activity's life. Sharing pauses playback and passes the share URL, name
 * and thumbnail to the share fragment.
 */
package com.syvolin.car.camera.activity;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.VideoPlayBaseActivity;
import com.syvolin.car.camera.fragment.CustomButtomDialogFragment;
import com.syvolin.car.camera.fragment.DimPanelFragment;
import com.syvolin.car.camera.fragment.ShareVideoFragmentV2;
import com.syvolin.car.camera.model.HttpVideoInfo;
import com.syvolin.car.camera.utils.LogTools;
import com.syvolin.car.camera.utils.WifiHelper;

public class OnLineVideoPalyActivity extends VideoPlayBaseActivity {

    /**
     * Read from the "httpVideoInfo" extra and may remain null, in which case surfaceCreated never
     * plays and shareMsg returns at once.
     */
    HttpVideoInfo httpVideoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra may be absent. Title and transition image are set only when it is present, and
        // without it nothing plays or is shared.
        httpVideoInfo = (HttpVideoInfo) getIntent().getSerializableExtra("httpVideoInfo");
        if(httpVideoInfo != null){
            setTitle(httpVideoInfo.getVideoName());
            initTransitionImage(httpVideoInfo.getThumbnailUrl());
        }
        // Stays registered for the activity's whole life, and onDestroy unregisters this same
        // receiver instance.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        LogTools.d("mPlayPosition", "surfaceCreated");
        Surface surface = holder.getSurface();
        LogTools.d("videoplay","surface");
        // The double negation reduces to surface.isValid(), so a first play happens only with
        // video info and a usable surface; false asks for a fresh start from the URL rather than a
        // resume.
        if (httpVideoInfo != null && surface != null && !surface.isValid() == false)
            checkNetPlay(false);
    }

    @Override
    public void shareBtnClick() {
        shareMsg();
    }
    private void shareMsg() {
        if (httpVideoInfo == null)
            return;
        // Playback is paused first so the video does not keep running behind the share screen.
        pausePlay();
        ShareVideoFragmentV2.shareFileUrl(OnLineVideoPalyActivity.this, true, httpVideoInfo.getShareUrl(), httpVideoInfo.getVideoName(), httpVideoInfo.getThumbnailUrl(), true);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // No reaction while isPause is set; otherwise true makes checkNetPlay resume the
            // current stream instead of starting the URL again.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && !isPause)
                checkNetPlay(true);
        }
    };

    /**
     * ifPlaying picks between resuming (true, from the receiver) and a fresh start (false, from
     * surfaceCreated); with no network only a message is shown, a mobile connection defers the
     * choice to the dialog, and any other connection plays at once.
     */
    public void checkNetPlay(boolean ifPlaying) {
        if (!WifiHelper.getInstance().isNetWorkConnected()) {
            getHelper().showMessage(R.string.prompt_no_network_connection);
        } else if (WifiHelper.getInstance().isMobileConnected()) {
            showNetDialog(ifPlaying);
        } else {
            if (ifPlaying)
                resumePlay(true);
            else
                doStartPlay(httpVideoInfo.getVideoUrl());
        }
    }

    /**
     * Dialog text, buttons and style go in as keyed bundle arguments; the right button carries on
     * with the same resume-or-start choice as checkNetPlay, the left one closes the screen, and a
     * tap outside does nothing.
     */
    public void showNetDialog(final boolean ifPlaying) {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.prompt_dataflow_title));
        bundle.putString("message", getString(R.string.prompt_dataflow_message));
        bundle.putString("left_button", getString(R.string.prompt_quit));
        bundle.putString("right_button", getString(R.string.prompt_continue));
        bundle.putInt("style", R.style.DimPanel);
        CustomButtomDialogFragment dialog = (CustomButtomDialogFragment) DialogFragment.instantiate(this,
                CustomButtomDialogFragment.class.getName(), bundle);
        dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {
            @Override
            public void onRightClicked(DialogFragment dialog) {
                dialog.dismiss();
                if (ifPlaying)
                    resumePlay(true);
                else
                    doStartPlay(httpVideoInfo.getVideoUrl());
            }

            @Override
            public void onLeftClicked(DialogFragment dialog) {
                dialog.dismiss();
                // Declining data use ends the whole activity, not just the dialog.
                OnLineVideoPalyActivity.this.finish();
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment dialog) {
            }
        });

        dialog.show(OnLineVideoPalyActivity.this);
    }

}
