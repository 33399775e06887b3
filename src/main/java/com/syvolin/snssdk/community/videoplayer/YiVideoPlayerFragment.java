/*
 * Fragment that owns the video player, its views and the aspect-ratio layout for both
 * orientations. Hosting activities create it through newInstance with a page type. In full-screen
 * mode it starts playing the URL set by setPlayUrl as soon as its view exists; in player mode
 * playback waits for startPlay. The playback position is kept in the static
 * CommunityDetailFragment.currentPos: it is saved on pause, used as the seek target on every start
 * and cleared on destroy, so it carries across screens that share it. Video size events and
 * orientation changes both resize the video box and move the seek bar.
 */
package com.syvolin.snssdk.community.videoplayer;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.community.mediadetail.CommunityDetailFragment;
import com.syvolin.snssdk.utils.L;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class YiVideoPlayerFragment extends Fragment {
    public static final String PAGE_TYPE = "PAGE_TYPE";

    public static final int FULL_SCREEN_PAGE = 0;
    public static final int PLAYER_PAGE = 1;

    @BindView(R.id.ll_error_msg_wrapper)
    LinearLayout llErrorMsgWrapper;
    @BindView(R.id.fl_video)
    RelativeLayout flVideo;
    @BindView(R.id.video_view)
    IjkVideoView mVideoView;
    @BindView(R.id.play_icon)
    ImageView playIcon;
    @BindView(R.id.progress_loading)
    ProgressBar progressLoading;
    @BindView(R.id.tv_error_msg)
    TextView tvErrorMsg;
    @BindView(R.id.rl_seek_bar)
    RelativeLayout rlSeekBar;
    @BindView(R.id.iv_full_switch)
    ImageView ivFullSwitch;
    private SnsYiPlayer mYiPlayer;

    private int mPageType;

    /**
     * Starts as 16:9 so a layout done before the first size event still has a ratio.
     */
    private int mVideoHeight = 9;
    private int mVideoWidth = 16;

    private String playUrl;

    public static YiVideoPlayerFragment newInstance(int pageType) {
        Bundle args = new Bundle();
        args.putInt(PAGE_TYPE, pageType);
        YiVideoPlayerFragment fragment = new YiVideoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument defaults to the player page.
        mPageType = getArguments().getInt(PAGE_TYPE, PLAYER_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sns_fragment_yi_video_player, container, false);
        ButterKnife.bind(this, view);
        // The whole inflated view is passed to the player as its controller.
        mYiPlayer = new SnsYiPlayer(view);
        mYiPlayer.hideControlPanel(false);
        if (mPageType == FULL_SCREEN_PAGE) {
            ivFullSwitch.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
            // playUrl has to be set through setPlayUrl before this runs, because full-screen mode
            // never starts playback later.
            startPlay(playUrl);
        }
        return view;
    }

    public static void expandViewTouchDelegate(final View view, final int top,
                                               final int bottom, final int left, final int right) {
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void startPlay(String mediaPath) {
        mYiPlayer.play(mediaPath);
        // Every start seeks to the shared saved position, so returning from another screen that
        // wrote it resumes playback there.
        mYiPlayer.seekTo(CommunityDetailFragment.currentPos, true);
    }

    public void showPlayError(String msg) {
        progressLoading.setVisibility(View.GONE);
        llErrorMsgWrapper.setVisibility(View.VISIBLE);
        tvErrorMsg.setText(msg);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        expandViewTouchDelegate(playIcon, 100, 100, 100, 100);
        // Real video dimensions replace the 16:9 default, and the box is re-laid out for whichever
        // orientation is current. Any other orientation value leaves the layout unchanged.
        mYiPlayer.setOnVideoSizeChangedListener((iMediaPlayer, width, height, sarNum, sarDen) -> {
            mVideoHeight = iMediaPlayer.getVideoHeight();
            mVideoWidth = iMediaPlayer.getVideoWidth();

            int currentOrientation = getActivity().getResources().getConfiguration().orientation;
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutLandScape(mVideoWidth, mVideoHeight);
            } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutPortrait(mVideoWidth, mVideoHeight);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mYiPlayer != null) {
            mYiPlayer.showControlPanel(0);
            mYiPlayer.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mYiPlayer != null) {
            // Saving the position here lets the next startPlay, in this screen or another, seek
            // back to it.
            CommunityDetailFragment.currentPos = mYiPlayer.getCurrentPosition();
            mYiPlayer.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mYiPlayer != null) {
            // Clearing the shared position means the next player starts from the beginning.
            CommunityDetailFragment.currentPos = 0;
            mYiPlayer.onDestroy();
        }
        playUrl = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mYiPlayer != null) {
            mYiPlayer.onConfigurationChanged(newConfig);
        }
        // The toggle icon shows exit in landscape and enter in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ivFullSwitch.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
            layoutLandScape(mVideoWidth, mVideoHeight);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ivFullSwitch.setImageResource(R.drawable.ic_fullscreen_white_24dp);
            layoutPortrait(mVideoWidth, mVideoHeight);
        }

    }

    private void layoutPortrait(int mVideoWidth, int mVideoHeight) {
        // 取消全屏
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int width = DensityUtil.getScreenWidth(getActivity());
        // Full screen width, with height taken from the video ratio. For example, width 1080 and a
        // 1920x1080 video give 1080 / 1920 * 1080 = 607.5, truncated to 607.
        int height = (int) (width * 1.0 / mVideoWidth * mVideoHeight);
        L.d("newConfig" + height + " : " + width);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        flVideo.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, height);
        mVideoView.setLayoutParams(params1);

        // In portrait the seek bar sits below the video box with a 16 dp gap, wrapping its content
        // on a transparent background. The ALIGN_BOTTOM rule set in landscape is cleared by
        // passing 0.
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        rlParams.topMargin = DensityUtil.dip2px(getActivity(), 16);
        rlParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rlParams.addRule(RelativeLayout.BELOW, R.id.app_video_box);
        rlParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        rlSeekBar.setBackgroundColor(0);
        rlSeekBar.setLayoutParams(rlParams);
        L.d("layoutPortrait-->isFull-->false");
        mYiPlayer.setShowNavIcon(false);
    }

    private void layoutLandScape(int mVideoWidth, int mVideoHeight) {

        // 设置大屏
        int width = DensityUtil.getScreenWidth(getActivity());
        // Fits to width first, then clamps to the screen height. On a 2160x1080 screen, a 640x480
        // video gives height 1620, which is over 1080, so height becomes 1080 and width becomes
        // 1080 * 640 / 480 = 1440.
        int height = (int) (width * 1.0 * mVideoHeight / mVideoWidth);
        int screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
        if (height > screenHeight) {
            height = screenHeight;
            width = (int) (height * 1.0 * mVideoWidth / mVideoHeight);
        }
        L.d("newConfig" + height + " : " + width);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(0, 0, 0, 0);
        flVideo.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, height);
        mVideoView.setLayoutParams(params1);

        // In landscape the seek bar overlays the bottom of the video box at a fixed 50 dp, and the
        // BELOW rule set in portrait is cleared.
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        rlParams.topMargin = 0;
        rlParams.height = DensityUtil.dip2px(getActivity(), 50);
        rlParams.addRule(RelativeLayout.BELOW, 0);
        rlParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.app_video_box);
        rlSeekBar.setLayoutParams(rlParams);
        mYiPlayer.setShowNavIcon(true);
    }

    @OnClick(R.id.iv_full_switch)
    public void onFullSwitch() {
        // The full-screen page is its own activity, so leaving it means finishing; the player page
        // toggles full screen in place.
        if (mPageType == FULL_SCREEN_PAGE) {
            getActivity().finish();
        } else {
            mYiPlayer.toggleFullScreen();
        }
    }

    @OnClick(2131493255)
    public void onBackPressed() {
        // The back icon follows the same split: the full-screen page closes, while the player page
        // only returns to portrait.
        if (mPageType == FULL_SCREEN_PAGE) {
            getActivity().finish();
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
