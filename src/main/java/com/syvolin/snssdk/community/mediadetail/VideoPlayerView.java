/*
 * A RelativeLayout that inflates its own video layout and wraps an SnsYiPlayer, resizing the video
 * box whenever the player reports a video size or the screen orientation changes. The player
 * exists only after initPlayer, so that call must come first: until then setVideoPath, startPlay
 * and the lifecycle forwards do nothing, and getCurrentPos returns 0. The last reported video
 * width and height are kept in fields, so a rotation can lay the view out again without a new size
 * callback. Both layouts use the full screen width, with the height scaled to the video's aspect
 * ratio.
 */
package com.syvolin.snssdk.community.mediadetail;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.community.videoplayer.SnsYiPlayer;
import com.syvolin.snssdk.utils.L;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayerView extends RelativeLayout {

  @BindView(R.id.app_video_box)
  RelativeLayout flVideo;

  @BindView(R.id.video_view)
  IjkVideoView mVideoView;

  @BindView(R.id.app_video_bottom_box)
  RelativeLayout rlSeekBar;

  @BindView(R.id.app_video_loading)
  ProgressBar loadingPB;

  private SnsYiPlayer mYiPlayer;

  /**
   * Defaults give a 16:9 ratio until the player reports real dimensions, so a 1080 px wide screen
   * gets a 607 px tall box.
   */
  private int mVideoHeight = 9;
  private int mVideoWidth = 16;

  public VideoPlayerView(@NonNull Context context) {
    super(context);
    init();
  }

  public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * inflate attaches the layout to this view, and only then can ButterKnife.bind find the four
   * child ids; reversing the calls would fail the required-view lookups.
   */
  private void init() {
    inflate(getContext(), R.layout.sns_fragment_yi_video_player, this);
    ButterKnife.bind(this);
  }

  /**
   * The player is created with this view, resumed, and given the size listener; the control-panel
   * call passes false.
   */
  public void initPlayer() {
    mYiPlayer = new SnsYiPlayer(this);
    mYiPlayer.onResume();
    mYiPlayer.hideControlPanel(false);
    mYiPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
      @Override
      public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
        // The callback's int arguments are ignored and the size is read back from the player, then
        // stored so onConfigurationChanged can reuse it.
        mVideoHeight = iMediaPlayer.getVideoHeight();
        mVideoWidth = iMediaPlayer.getVideoWidth();
        int orientation = getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
          layoutLandScape(mVideoWidth, mVideoHeight);
        }else if (orientation == Configuration.ORIENTATION_PORTRAIT){
          layoutPortrait(mVideoWidth, mVideoHeight);
        }
      }
    });
  }

  public void pause() {
    if (mYiPlayer != null) {
      mYiPlayer.pause();
    }
  }

  public void onPause() {
    if (mYiPlayer != null) {
      mYiPlayer.onPause();
    }
  }

  public void onResume() {
    if (mYiPlayer != null) {
      // Playback resumes from the position held in the static CommunityDetailFragment.currentPos,
      // not from a value kept by this view.
      mYiPlayer.setCurrentPosition(CommunityDetailFragment.currentPos);
      mYiPlayer.onResume();
    }
  }

  public void destroy() {
    if (mYiPlayer != null) {
      mYiPlayer.onDestroy();
    }
  }

  public void setVideoPath(String videoPath) {
    if (mYiPlayer != null) {
      mYiPlayer.setUrl(videoPath);
    }
  }

  public void startPlay() {
    if (mYiPlayer != null) {
      // The loading indicator is shown before starting, and nothing in this class hides it again.
      loadingPB.setVisibility(VISIBLE);
      mYiPlayer.start();
    }
  }

  public int getCurrentPos() {
    return mYiPlayer != null ? mYiPlayer.getCurrentPosition() : 0;
  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (mYiPlayer != null) {
      mYiPlayer.onConfigurationChanged(newConfig);
    }
    // The player is told about the change first, and then the layout is rebuilt from the last
    // stored video dimensions.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      layoutLandScape(mVideoWidth, mVideoHeight);
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      layoutPortrait(mVideoWidth, mVideoHeight);
    }
  }

  private void layoutPortrait(int mVideoWidth, int mVideoHeight) {
    int width = DensityUtil.getScreenWidth(getContext());
    // Example: a 1080 px screen and a 1920x1080 video give 1.0*1080/1920*1080 = 607.5, truncated
    // to 607. A stored width of 0 makes the double division infinite, and the cast then yields
    // Integer.MAX_VALUE.
    int height = (int) (1.0 * width / mVideoWidth * mVideoHeight);
    L.d("newConfig" + height + " : " + width);
    LayoutParams lp = new LayoutParams(width, height);
    lp.addRule(CENTER_IN_PARENT);
    flVideo.setLayoutParams(lp);

    LayoutParams lp1 = new LayoutParams(width, height);
    mVideoView.setLayoutParams(lp1);
    LayoutParams rlSeekBarLp = (LayoutParams) rlSeekBar.getLayoutParams();
    rlSeekBarLp.topMargin = 0;
    rlSeekBarLp.height = DensityUtil.dip2px(getContext(), 50.0F);
    // BELOW with anchor 0 removes any earlier BELOW rule, so ALIGN_BOTTOM places the 50 dp bar
    // over the bottom edge of the video box instead of under it.
    rlSeekBarLp.addRule(BELOW, 0);
    rlSeekBarLp.addRule(ALIGN_BOTTOM, R.id.app_video_box);
    rlSeekBar.setLayoutParams(rlSeekBarLp);
    // The nav icon is hidden in portrait and shown in landscape, which is the only behavioural
    // difference between the two layout methods.
    if (mYiPlayer != null) {
      mYiPlayer.setShowNavIcon(false);
    }
  }

  private void layoutLandScape(int mVideoWidth, int mVideoHeight) {
    int width = DensityUtil.getScreenWidth(getContext());
    // The same ratio as portrait, but it multiplies before dividing, e.g. 1080*1080/1920 = 607.
    int height = (int) ((1.0 * width * mVideoHeight)/mVideoWidth);
    L.d("newConfig" + height + " : " + width);
    LayoutParams lp = new LayoutParams(width, height);
    lp.addRule(CENTER_IN_PARENT);
    lp.setMargins(0, 0, 0, 0);
    flVideo.setLayoutParams(lp);

    LayoutParams lp1 = new LayoutParams(width, height);
    mVideoView.setLayoutParams(lp1);
    LayoutParams rlSeekBarLp = (LayoutParams) rlSeekBar.getLayoutParams();
    rlSeekBarLp.topMargin = 0;
    rlSeekBarLp.height = DensityUtil.dip2px(getContext(), 50.0F);
    rlSeekBarLp.addRule(BELOW, 0);
    rlSeekBarLp.addRule(ALIGN_BOTTOM, R.id.app_video_box);
    rlSeekBar.setLayoutParams(rlSeekBarLp);
    if (mYiPlayer != null) {
      mYiPlayer.setShowNavIcon(true);
    }
  }
}
