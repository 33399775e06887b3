package com.syvolin.car.camera.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;

/**
 * 绑定控件
 */
public class YiShotVideoAdapter$ViewHolder$$ViewBinder<T extends YiShotVideoAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ivVideo, "field 'ivVideo'");
        target.ivVideo = finder.castView(view, R.id.ivVideo, "field 'ivVideo'");
        view = finder.findRequiredView(source, R.id.ivSelectFlag, "field 'ivSelectFlag'");
        target.ivSelectFlag = finder.castView(view, R.id.ivSelectFlag, "field 'ivSelectFlag'");
        view = finder.findRequiredView(source, R.id.tvVideoTime, "field 'tvVideoTime'");
        target.tvVideoTime = finder.castView(view, R.id.tvVideoTime, "field 'tvVideoTime'");
        view = finder.findRequiredView(source, R.id.rlTimeLine, "field 'rlTimeLine'");
        target.rlTimeLine = finder.castView(view, R.id.rlTimeLine, "field 'rlTimeLine'");
        view = finder.findRequiredView(source, R.id.rlVideoTimeLength, "field 'rlVideoTimeLength'");
        target.rlVideoTimeLength = finder.castView(view, R.id.rlVideoTimeLength, "field 'rlVideoTimeLength'");
        view = finder.findRequiredView(source, R.id.tvVideoLength, "field 'tvVideoLength'");
        target.tvVideoLength = finder.castView(view, R.id.tvVideoLength, "field 'tvVideoLength'");
        view = finder.findRequiredView(source, R.id.ivVideoLogo, "field 'ivVideoLogo'");
        target.ivVideoLogo = finder.castView(view, R.id.ivVideoLogo, "field 'ivVideoLogo'");
    }

    /**
     * This clears every view reference so the views can be released, and the holder's fields are
     * null afterwards.
     */
    @Override public void unbind(T target) {
        target.ivVideo = null;
        target.ivSelectFlag = null;
        target.tvVideoTime = null;
        target.rlTimeLine = null;
        target.rlVideoTimeLength = null;
        target.tvVideoLength = null;
        target.ivVideoLogo = null;
    }
}
