/*
 * Connects the views of the publish player layout to the activity's fields, and routes clicks on
 * the save button to the activity. The constructor looks up each view by id and casts it to the
 * field's type. Utils throws if an id is missing from the source view or the view has the wrong
 * type. The ivRight view is also kept here, so that unbind can detach its click listener. unbind
 * then clears every field and the target, so a second call throws instead of running on cleared
 * state.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;
import com.syvolin.carcamerabase.view.PullToCloseLayout;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

public class YiPlayerForPublishActivity_ViewBinding<T extends YiPlayerForPublishActivity> implements Unbinder {
    protected T target;
    /**
     * Holds the same view as target.ivSaveBtn, so unbind can remove the listener without reading
     * the field it has already nulled.
     */
    private View ivRightView;

    public YiPlayerForPublishActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.rlSeekBar = Utils.findRequiredViewAsType(source, R.id.rlSeekBar, "field 'rlSeekBar'", RelativeLayout.class);
        target.tvVideoCurrentTime = Utils.findRequiredViewAsType(source, R.id.app_video_currentTime, "field 'tvVideoCurrentTime'", TextView.class);
        target.videoSeekBar = Utils.findRequiredViewAsType(source, R.id.app_video_seekBar, "field 'videoSeekBar'", SeekBar.class);
        target.tvVideoEndTime = Utils.findRequiredViewAsType(source, R.id.app_video_endTime, "field 'tvVideoEndTime'", TextView.class);
        target.ivVdThumb = Utils.findRequiredViewAsType(source, R.id.ivVdThumb, "field 'ivVdThumb'", ImageView.class);
        target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'mPlayBtn'", ImageView.class);
        target.flVideo = Utils.findRequiredViewAsType(source, R.id.app_video_box, "field 'flVideo'", RelativeLayout.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", IjkVideoView.class);
        target.loadingPB = Utils.findRequiredViewAsType(source, R.id.app_video_loading, "field 'loadingPB'", ProgressBar.class);
        target.pullToCloseLayout = Utils.findRequiredViewAsType(source, R.id.pullToCloseLayout, "field 'pullToCloseLayout'", PullToCloseLayout.class);
        target.rlClipBar = Utils.findRequiredViewAsType(source, R.id.rlClipBar, "field 'rlClipBar'", RelativeLayout.class);
        target.viewSegments = Utils.findRequiredViewAsType(source, R.id.viewSegments, "field 'viewSegments'", VideoCutView.class);
        target.tvSelectedVideoDuration = Utils.findRequiredViewAsType(source, R.id.tvSelectedVideoDuration, "field 'tvSelectedVideoDuration'", TextView.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
        // Looks up the view once and uses it both as the ivSaveBtn field and as the click source.
        // The description names the field and the method, so a missing id reports both.
        View view = Utils.findRequiredView(source, R.id.ivRight, "field 'ivSaveBtn' and method 'onSaveBtnClick'");
        target.ivSaveBtn = Utils.castView(view, R.id.ivRight, "field 'ivSaveBtn'", ImageView.class);
        ivRightView = view;
        // The debouncing listener drops further clicks that arrive before the current one has been
        // handled, so a fast double tap calls onSaveBtnClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveBtnClick();
            }
        });
        target.llScaleContainer = Utils.findRequiredViewAsType(source, R.id.llScaleContainer, "field 'llScaleContainer'", LinearLayout.class);
        target.ivVideoResolution = Utils.findRequiredViewAsType(source, R.id.ivVideoResolution, "field 'ivVideoResolution'", ImageView.class);
        target.cbVoice = Utils.findRequiredViewAsType(source, R.id.cbVoice, "field 'cbVoice'", CheckBox.class);
    }

    @Override
    public void unbind() {
        // Reads the field into a local first, so the null check and the clearing act on the same
        // reference.
        T target = this.target;
        // The target is set to null at the end of unbind, so a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rlSeekBar = null;
        target.tvVideoCurrentTime = null;
        target.videoSeekBar = null;
        target.tvVideoEndTime = null;
        target.ivVdThumb = null;
        target.mPlayBtn = null;
        target.flVideo = null;
        target.mVideoView = null;
        target.loadingPB = null;
        target.pullToCloseLayout = null;
        target.rlClipBar = null;
        target.viewSegments = null;
        target.tvSelectedVideoDuration = null;
        target.tvStartTime = null;
        target.tvEndTime = null;
        target.ivSaveBtn = null;
        target.llScaleContainer = null;
        target.ivVideoResolution = null;
        target.cbVoice = null;

        // Removes the anonymous listener, which holds the target, so the view no longer keeps the
        // activity reachable.
        ivRightView.setOnClickListener(null);
        ivRightView = null;

        this.target = null;
    }
}
