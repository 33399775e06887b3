/*
 * Hosts the player fragment in full-screen mode, forced to landscape, and hands it the path from
 * the intent extra "video_player_path". Watch time is reported for each visible span between
 * onStart and onStop.
 */
package com.syvolin.snssdk.community.videoplayer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.utils.StatisticHelper;

public class FullScreenVideoPlayerActivity extends BaseActivity {
    private YiVideoPlayerFragment mYiVideoPlayerFragment;
    private long startTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_activity_full_player);
        mYiVideoPlayerFragment = YiVideoPlayerFragment.newInstance(YiVideoPlayerFragment.FULL_SCREEN_PAGE);
        // commit() runs later, so the setPlayUrl call below has stored the path before the
        // fragment's view is created and starts playback.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mYiVideoPlayerFragment).commit();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mYiVideoPlayerFragment.setPlayUrl(getIntent().getStringExtra("video_player_path"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Zero marks a span that was already reported, so a second onStop without an onStart in
        // between reports nothing.
        if (startTime != 0) {
            StatisticHelper.onVideoWatchTime(System.currentTimeMillis() - startTime);
            startTime = 0;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always closes this screen, unlike the portrait player, which first leaves
        // landscape.
        finish();
    }
}
