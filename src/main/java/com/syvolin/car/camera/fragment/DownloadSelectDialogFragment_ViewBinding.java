/*
 * Binds the download choice dialog's two quality option texts and its empty-area layout into
 * fields, and sends taps on all three to handlers on the fragment. The two option handlers receive
 * the tapped view as their argument; the empty-area handler takes none. unbind clears the three
 * fields and listeners, and a second call throws.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class DownloadSelectDialogFragment_ViewBinding<T extends DownloadSelectDialogFragment> implements Unbinder {
  protected T target;

  /**
   * The three clickable views, in wiring order: high option, standard option, empty area.
   */
  private View view2131690067;

  private View view2131690113;

  private View view2131689604;

  @UiThread
  public DownloadSelectDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // mHeightIdentify is filled from the id tvHeightIdentity, and the standard option's field from
    // tvStandardIdentify. A missing id throws with a message naming both the field and the
    // handler.
    view = Utils.findRequiredView(source, R.id.tvHeightIdentity, "field 'mHeightIdentify' and method 'onSuperIndentifyClick'");
    target.mHeightIdentify = Utils.castView(view, R.id.tvHeightIdentity, "field 'mHeightIdentify'", TextView.class);
    view2131690067 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSuperIndentifyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvStandardIdentify, "field 'mStandardIdentify' and method 'onStandardIdentfiyClick'");
    target.mStandardIdentify = Utils.castView(view, R.id.tvStandardIdentify, "field 'mStandardIdentify'", TextView.class);
    view2131690113 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStandardIdentfiyClick(p0);
      }
    });
    // The empty area must be a LinearLayout, as the cast checks; taps on it go to
    // onEmptyAreaBtnClick.
    view = Utils.findRequiredView(source, R.id.dlg_empty_area_btn, "field 'emptyAreaBtn' and method 'onEmptyAreaBtnClick'");
    target.emptyAreaBtn = Utils.castView(view, R.id.dlg_empty_area_btn, "field 'emptyAreaBtn'", LinearLayout.class);
    view2131689604 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmptyAreaBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeightIdentify = null;
    target.mStandardIdentify = null;
    target.emptyAreaBtn = null;

    // Removing the three listeners drops their reference to the fragment.
    view2131690067.setOnClickListener(null);
    view2131690067 = null;
    view2131690113.setOnClickListener(null);
    view2131690113 = null;
    view2131689604.setOnClickListener(null);
    view2131689604 = null;

    this.target = null;
  }
}
