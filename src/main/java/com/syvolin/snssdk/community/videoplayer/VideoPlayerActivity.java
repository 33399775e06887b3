/*
 * Plays a media item by id: it hosts the player fragment in its normal page mode and asks the
 * presenter to resolve the media's playable URL and log a visit. It then starts playback or shows
 * an error through the View callbacks. Watch time is measured from the moment a URL arrives until
 * onStop.
 */
package com.syvolin.snssdk.community.videoplayer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BasePresentActivity;
import com.syvolin.snssdk.utils.StatisticHelper;

/**
 * Description: 视频播放
 */

public class VideoPlayerActivity extends BasePresentActivity<VideoPlayerContract.Presenter> implements VideoPlayerContract.View {
    private YiVideoPlayerFragment mYiVideoPlayerFragment;
    private long startTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_activity_full_player);
        mYiVideoPlayerFragment = YiVideoPlayerFragment.newInstance(YiVideoPlayerFragment.PLAYER_PAGE);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mYiVideoPlayerFragment).commit();
        String mediaId = getIntent().getStringExtra("CUSTOM_VIDEO_MEDIA_ID");
        // Without an id nothing is requested, so the fragment stays idle and no visit is recorded.
        if (!TextUtils.isEmpty(mediaId)) {
            getPresenter().getMediaUrl(mediaId);
            getPresenter().visitMediaStics(mediaId);
        }
    }

    @Override
    protected VideoPlayerContract.Presenter createPresenter() {
        return new VideoPlayerPresenter(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // startTime is only set once a URL arrives, so a stop before that reports nothing, and
        // resetting it to zero prevents a second report.
        if (startTime != 0) {
            StatisticHelper.onVideoWatchTime(System.currentTimeMillis() - startTime);
            startTime = 0;
        }
    }

    @Override
    public void onGetMediaUrlSuccess(String url) {
        startTime = System.currentTimeMillis();
        mYiVideoPlayerFragment.startPlay(url);
    }

    @Override
    public void onGetMediaUrlFailure(int msgId) {
        mYiVideoPlayerFragment.showPlayError(getString(msgId));
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first returns to portrait instead of leaving the screen.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }
}
