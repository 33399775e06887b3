/*
 * Looks up the seven child views of one video list row beneath the row's view, stores them in the
 * holder's fields, and clears them in unbind. No click listeners are wired here, so unbind has
 * nothing to detach. Every id must be in the row layout, or construction throws.
 */
package com.syvolin.car.camera.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * 绑定控件
 */
public class YiShotVideoAdapter$ViewHolder_ViewBinding<T extends YiShotVideoAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public YiShotVideoAdapter$ViewHolder_ViewBinding(T target, View source) {
    // The holder is kept so unbind knows whose fields to clear.
    this.target = target;

    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.ivVideo, "field 'ivVideo'", ImageView.class);
    target.ivSelectFlag = Utils.findRequiredViewAsType(source, R.id.ivSelectFlag, "field 'ivSelectFlag'", ImageView.class);
    target.tvVideoTime = Utils.findRequiredViewAsType(source, R.id.tvVideoTime, "field 'tvVideoTime'", TextView.class);
    target.rlTimeLine = Utils.findRequiredViewAsType(source, R.id.rlTimeLine, "field 'rlTimeLine'", RelativeLayout.class);
    target.rlVideoTimeLength = Utils.findRequiredViewAsType(source, R.id.rlVideoTimeLength, "field 'rlVideoTimeLength'", RelativeLayout.class);
    target.tvVideoLength = Utils.findRequiredViewAsType(source, R.id.tvVideoLength, "field 'tvVideoLength'", TextView.class);
    target.ivVideoLogo = Utils.findRequiredViewAsType(source, R.id.ivVideoLogo, "field 'ivVideoLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivVideo = null;
    target.ivSelectFlag = null;
    target.tvVideoTime = null;
    target.rlTimeLine = null;
    target.rlVideoTimeLength = null;
    target.tvVideoLength = null;
    target.ivVideoLogo = null;

    // Nulling target last is what makes the next unbind call hit the null check above.
    this.target = null;
  }
}
