/*
 * Sends taps on seven settings rows (shopping, camera setting, forum, install direction,
 * direction, FAQ, about) to seven no-argument handlers on the fragment. None of these views is
 * stored in the fragment's fields. Each view is kept in a private field here, and unbind is the
 * only code that reads those fields, to detach each listener. Every id must exist beneath the
 * source view; a missing one throws before the later rows are wired.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Binds each settings row to its click handler. findRequiredView fails the bind if an id is
 * missing from the layout, and the string names the method for that error.
 */
public class AppSettingFragment_ViewBinding<T extends AppSettingFragment> implements Unbinder {
  protected T target;

  /**
   * One field per clickable row, in the same order the constructor wires them.
   */
  private View view2131689749;

  private View view2131689800;

  private View view2131689671;

  private View view2131689816;

  private View view2131689805;

  private View view2131689810;

  private View view2131689789;

  @UiThread
  public AppSettingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // One local is reused for all seven lookups, and each row's view is copied into its own field
    // before the local is overwritten.
    View view;
    view = Utils.findRequiredView(source, R.id.ivShopping, "method 'onShoppingClick'");
    view2131689749 = view;
    // The debounce flag is shared, so a tap on one row blocks taps on any other debounced row
    // until the main thread runs the posted re-enable step. Two rows therefore cannot fire from
    // one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShoppingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llCameraSetting, "method 'onCameraSettingClick'");
    view2131689800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraSettingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.forum, "method 'onForumClick'");
    view2131689671 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForumClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llInstallDirection, "method 'onInstallDirectionClick'");
    view2131689816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstallDirectionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llDirection, "method 'onDirectionClick'");
    view2131689805 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDirectionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llFaq, "method 'onFaqClick'");
    view2131689810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFaqClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llAbout, "method 'onAboutClick'");
    view2131689789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // No fragment fields are cleared here, but target is still read so that a second unbind
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each listener holds the fragment; removing it stops rows that outlive the fragment's views
    // from calling a stale handler.
    view2131689749.setOnClickListener(null);
    view2131689749 = null;
    view2131689800.setOnClickListener(null);
    view2131689800 = null;
    view2131689671.setOnClickListener(null);
    view2131689671 = null;
    view2131689816.setOnClickListener(null);
    view2131689816 = null;
    view2131689805.setOnClickListener(null);
    view2131689805 = null;
    view2131689810.setOnClickListener(null);
    view2131689810 = null;
    view2131689789.setOnClickListener(null);
    view2131689789 = null;

    this.target = null;
  }
}
