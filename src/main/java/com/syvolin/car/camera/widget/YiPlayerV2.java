package com.syvolin.car.camera.widget;

import android.view.View;
import android.widget.ImageView;

import com.syvolin.car.camera.R;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Player for the online album pages. Besides range playback from CameraYiPlayer it drives the
 * page's play icon (R.id.video_play) and decides which controls are visible: the controls show
 * only while the page status allows it, none show while only the thumbnail is wanted, and the
 * seek bar panel is hidden in edit mode. In edit mode the play icon plays and pauses the selected
 * range instead of the whole video.
 */
public class YiPlayerV2 extends CameraYiPlayer {

    private final ImageView mPlayIcon;
    private View.OnClickListener mOnPlayIconClickListener;

    private boolean mStatusShow = true;
    private boolean mJustShowThumnail;
    private boolean mCanShowSeekBar = true;
    private boolean mEditMode;
    private boolean mSeekStatus;
    private boolean mNeedSeekStart;
    private int mRangeStart;
    private int mRangeEnd;

    public YiPlayerV2(View rootView) {
        super(rootView);
        View icon = rootView.findViewById(R.id.video_play);
        mPlayIcon = icon instanceof ImageView ? (ImageView) icon : null;
        if (mPlayIcon != null) {
            mPlayIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayIconClick();
                    if (mOnPlayIconClickListener != null) {
                        mOnPlayIconClickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Loads the player's native libraries once for the process. Safe to call off the main thread.
     */
    public static void init() {
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    /**
     * Called after this player has handled the tap.
     */
    public void setOnPlayIconClickListener(View.OnClickListener listener) {
        mOnPlayIconClickListener = listener;
    }

    public void setStatusShow(boolean statusShow) {
        mStatusShow = statusShow;
        updateView();
    }

    public void setJustShowThumnail(boolean justShowThumnail) {
        mJustShowThumnail = justShowThumnail;
    }

    public void setCanShowSeekBar(boolean canShowSeekBar) {
        mCanShowSeekBar = canShowSeekBar;
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        updateView();
    }

    /**
     * True while the range is being dragged; the play icon does not start playback meanwhile.
     */
    public void setSeekStatus(boolean seekStatus) {
        mSeekStatus = seekStatus;
    }

    /**
     * The next range playback starts at the range start instead of the current position.
     */
    public void setNeedSeekStart(boolean needSeekStart) {
        mNeedSeekStart = needSeekStart;
    }

    @Override
    public void setPlayTimeRange(int startTime, int endTime) {
        super.setPlayTimeRange(startTime, endTime);
        mRangeStart = startTime;
        mRangeEnd = endTime;
    }

    /**
     * Hides the controls and the play icon now. Without force the panel stays while the seek bar
     * is dragged.
     */
    public void hide(boolean force) {
        hideControlPanel(force);
        if (mPlayIcon != null) {
            mPlayIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the current state to the play icon, the seek bar panel and the loading indicator.
     */
    public void updateView() {
        boolean controls = mStatusShow && !mJustShowThumnail;
        if (mPlayIcon != null) {
            mPlayIcon.setVisibility(controls ? View.VISIBLE : View.GONE);
            mPlayIcon.setImageResource(isPlaying() ? R.mipmap.ic_pause_p : R.mipmap.ic_play_p);
        }
        if (controls && mCanShowSeekBar && !mEditMode) {
            show(Integer.MAX_VALUE);
        } else {
            hideControlPanel(true);
        }
        View loading = getLoadingView();
        if (loading != null && mJustShowThumnail) {
            loading.setVisibility(View.GONE);
        }
    }

    private void onPlayIconClick() {
        if (mEditMode) {
            if (isPlaying()) {
                pauseRange();
            } else if (!mSeekStatus) {
                int position = getCurrentPosition();
                if (mNeedSeekStart || position < mRangeStart || position >= mRangeEnd) {
                    position = mRangeStart;
                }
                mNeedSeekStart = false;
                playRange(position);
            }
        } else if (isPlaying()) {
            pause();
        } else {
            start();
        }
        updateView();
    }
}
