/*
 * Binds a seek bar and two time labels, inflated from a layout, into a playback progress widget.
 * Callers call setVideoLength first to set the bar's maximum and total-time label, then push
 * playback position through setProgress. User drags are passed to an OnSeekBarChangedListener.
 * setVideoStatus swaps text sizes, padding, track height and drawable between landscape and
 * portrait sets.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.ReflectionUtil;
import com.syvolin.car.camera.utils.UIUtils;

public class VideoSeekBar extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekVideo;
    private int videoLength;
    /**
     * 已经播放时长，总时长
     */
    private TextView tvStarttime, tvTotaltime;

    /**
     * 视频播放进度监听
     */
    private OnSeekBarChangedListener onSeekBarChangedListener;

    public void setOnSeekBarChangedListener(OnSeekBarChangedListener onSeekBarChangedListener) {
        this.onSeekBarChangedListener = onSeekBarChangedListener;
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoSeekBar(Context context) {
        super(context);
        init();
    }

    /**
     * The layout is inflated without a parent, so its root's own layout attributes are not
     * applied; explicit centered WRAP_CONTENT params are given when it is added. The final call
     * applies the portrait style by default.
     */
    private void init() {
        View v = View.inflate(getContext(), R.layout.widget_seekbar, null);
        // 进度条
        seekVideo = (SeekBar) v.findViewById(R.id.seekVideo);
        seekVideo.setOnSeekBarChangeListener(this);
        // 时间
        tvStarttime = (TextView) v.findViewById(R.id.tvStarttime);
        tvTotaltime = (TextView) v.findViewById(R.id.tvTotaltime);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(v, params);
        setVideoStatus(false);

    }


    /**
     * The bar's maximum equals the length, so progress values must use the same units, which
     * setTime treats as milliseconds. The start label is reset to 00:00 but the bar's current
     * progress is left as is.
     */
    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
        tvStarttime.setText("00:00");
        tvTotaltime.setText(setTime(videoLength));
        seekVideo.setMax(videoLength);
    }

    /**
     * Also runs for the user's own drags via onProgressChanged. When called directly, the bar
     * reports the change with fromUser false, so the listener is not called back.
     */
    public void setProgress(int videoPrograss) {
        tvStarttime.setText(setTime(videoPrograss));
        seekVideo.setProgress(videoPrograss);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are forwarded, and only while a listener is set; without one the start
        // label does not follow the drag.
        if (fromUser && onSeekBarChangedListener != null) {
            onSeekBarChangedListener.onSeekBarChanged(progress);
            setProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    /**
     * Formats a millisecond count as zero-padded minutes and seconds, e.g. 125000 gives 125 s,
     * then 2 min 5 s, giving 02:05. Minutes are not wrapped into hours, so 6000000 ms gives
     * 100:00.
     */
    private String setTime(int time) {
        time = time / 1000;
        int minute = time / 60;
        int second = time % 60;
        if (minute < 10) {
            if (second < 10) {
                return "0" + minute + ":" + "0" + second + "";
            } else {
                return "0" + minute + ":" + second + "";
            }
        } else {
            if (second < 10) {
                return minute + ":" + "0" + second + "";
            } else {
                return minute + ":" + second + "";
            }
        }
    }

    /**
     * 视频seekbar的监听
     */
    public static interface OnSeekBarChangedListener {
        public void onSeekBarChanged(int progress);
    }

    public void setVideoStatus(boolean isLandscape) {
        if (isLandscape) {
            tvStarttime.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getResources().getDimension(R.dimen.seekbar_landscape_textsize));
            tvTotaltime.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getResources().getDimension(R.dimen.seekbar_landscape_textsize));
            // Side padding comes from the chosen dimension, but top and bottom are copied from
            // this container's own padding, not the seek bar's.
            seekVideo.setPadding(UIUtils.getResources().getDimensionPixelSize(R.dimen.seekbar_landscape_interval), getPaddingTop(), UIUtils.getResources().getDimensionPixelSize(R.dimen.seekbar_landscape_interval), getPaddingBottom());
            // Writes the SeekBar's internal mMaxHeight field by reflection to set the track height
            // for this orientation.
            ReflectionUtil.setFieldValue(seekVideo, "mMaxHeight", UIUtils.getResources().getDimensionPixelSize(R.dimen.seekbar_landscape_height));
            seekVideo.setProgressDrawable(getResources().getDrawable(R.drawable.progress_holo_light_landscape));
        } else {
            tvStarttime.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getResources().getDimension(R.dimen.seekbar_portrait_textsize));
            tvTotaltime.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getResources().getDimension(R.dimen.seekbar_portrait_textsize));
            seekVideo.setPadding(UIUtils.getResources().getDimensionPixelSize(R.dimen.seekbar_portrait_interval), getPaddingTop(), UIUtils.getResources().getDimensionPixelSize(R.dimen.seekbar_portrait_interval), getPaddingBottom());
            ReflectionUtil.setFieldValue(seekVideo, "mMaxHeight", UIUtils.getResources().getDimensionPixelSize(R.dimen.seekbar_portrait_height));
            seekVideo.setProgressDrawable(getResources().getDrawable(R.drawable.progress_holo_light));
        }
    }
}
