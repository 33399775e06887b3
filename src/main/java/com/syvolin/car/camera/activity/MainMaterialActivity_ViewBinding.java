/*
 * Connects a MainMaterialActivity to its layout: toolbars, drawer, tab layouts, pager, cycle view,
 * user image and name, and several clickable rows. The constructor resolves each id under source.
 * Views needed only as fields go straight into the activity. Views needed only for clicks are kept
 * in private fields. Four views serve both, so they are looked up once, type-checked with castView
 * and then given a listener. Every listener is debounced and forwards the clicked view to an
 * activity method. unbind nulls the activity fields, detaches every listener and may be called
 * only once.
 */
package com.syvolin.car.camera.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CustomViewPager;
import com.syvolin.car.camera.view.ImageCycleView;
import com.syvolin.car.camera.widget.AnimShapeLinearLayout;
import com.syvolin.snssdk.widget.CircleImageView;

public class MainMaterialActivity_ViewBinding<T extends MainMaterialActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  protected T target;

  /**
   * The private View fields hold the views that received click listeners so unbind can detach them
   * later; this one is also stored in target.ivRight.
   */
  private View view2131296622;

  private View view2131296625;

  private View view2131296537;

  private View view2131296690;

  private View view2131296679;

  private View view2131296695;

  private View view2131296702;

  private View view2131296707;

  private View view2131296719;

  private View view2131296699;

  private View view2131296901;

  public MainMaterialActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Every lookup here fails fast: a missing id or a view not assignable to the given class
    // throws, and the quoted text names the field or method in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarDownArrow = Utils.findRequiredViewAsType(source, R.id.icon_select_device, "field 'toolbarDownArrow'", ImageView.class);
    target.albumToolbar = Utils.findRequiredViewAsType(source, R.id.album_toolbar, "field 'albumToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.main_toolbar_title, "field 'tvTitle'", TextView.class);
    // No class is given, so toolTitleContainer receives the plain View.
    target.toolTitleContainer = Utils.findRequiredView(source, R.id.main_toolbar_title_container, "field 'toolTitleContainer'");
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawerLayout'", DrawerLayout.class);
    target.albumTitle = Utils.findRequiredViewAsType(source, R.id.album_toolbar_title, "field 'albumTitle'", TextView.class);
    target.llAlbumTitle = Utils.findRequiredViewAsType(source, R.id.llAlbumTitle, "field 'llAlbumTitle'", AnimShapeLinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.flToolbar = Utils.findRequiredViewAsType(source, R.id.flToolbar, "field 'flToolbar'", FrameLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", CustomViewPager.class);
    target.imageCycleView = Utils.findRequiredViewAsType(source, R.id.ad_cycle, "field 'imageCycleView'", ImageCycleView.class);
    target.ivUserImg = Utils.findRequiredViewAsType(source, R.id.ivUserImg, "field 'ivUserImg'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    View view;
    // One lookup feeds both the field and the click method, which is why the description names
    // both; castView then checks that this same view is an ImageView before assigning it.
    view = Utils.findRequiredView(source, R.id.ivRight, "field 'ivRight' and method 'onPublishClicked'");
    target.ivRight = Utils.castView(view, R.id.ivRight, "field 'ivRight'", ImageView.class);
    view2131296622 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is passed through, so the handler receives the view that fired.
        target.onPublishClicked(p0);
      }
    });
    target.ivNotify = Utils.findRequiredViewAsType(source, R.id.ivNotify, "field 'ivNotify'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivScan, "field 'ivScan' and method 'onScanClick'");
    target.ivScan = Utils.castView(view, R.id.ivScan, "field 'ivScan'", ImageView.class);
    view2131296625 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClick(p0);
      }
    });
    target.bottomTabLayout = Utils.findRequiredViewAsType(source, R.id.bottomTabLayout, "field 'bottomTabLayout'", TabLayout.class);
    target.ivNotifyDot = Utils.findRequiredViewAsType(source, R.id.ivNotifyDot, "field 'ivNotifyDot'", ImageView.class);
    // Clicks land on the FrameLayout flNotify, while ivNotify and ivNotifyDot are bound only as
    // fields and get no listener of their own.
    view = Utils.findRequiredView(source, R.id.flNotify, "field 'flNotify' and method 'onNotifyClicked'");
    target.flNotify = Utils.castView(view, R.id.flNotify, "field 'flNotify'", FrameLayout.class);
    view2131296537 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotifyClicked(p0);
      }
    });
    target.dotHasNewEdog = Utils.findRequiredViewAsType(source, R.id.dotHasNewEdog, "field 'dotHasNewEdog'", ImageView.class);
    // The id is spelled llEDog and the field llEdog; the lookup uses the first and the assignment
    // the second, so renaming either needs a matching change here.
    view = Utils.findRequiredView(source, R.id.llEDog, "field 'llEdog' and method 'onDogClicked'");
    target.llEdog = Utils.castView(view, R.id.llEDog, "field 'llEdog'", LinearLayout.class);
    view2131296690 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDogClicked(p0);
      }
    });
    // From here on the views serve only clicks, so the activity has no fields for them and each
    // reference lives only in its private field for unbind.
    view = Utils.findRequiredView(source, R.id.llAbout, "method 'onAboutClicked'");
    view2131296679 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClicked(p0);
      }
    });
    // The callback name onFormstClicked is used as it stands; renaming the method in the activity
    // needs the same change here.
    view = Utils.findRequiredView(source, R.id.llForums, "method 'onFormstClicked'");
    view2131296695 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFormstClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llLocalAlbum, "method 'onLocalAlbumClicked'");
    view2131296702 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocalAlbumClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMyDevices, "method 'onMyDevicesClicked'");
    view2131296707 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyDevicesClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llStore, "method 'onStoreClicked'");
    view2131296719 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStoreClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llInstruction, "method 'onInstructionClicked'");
    view2131296699 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstructionClicked(p0);
      }
    });
    // This is the last listener set; if any earlier lookup throws, the constructor stops there and
    // no later listener is attached.
    view = Utils.findRequiredView(source, R.id.rlUserInfo, "method 'onUserInfoClicked'");
    view2131296901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserInfoClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on view fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping these references means the activity no longer holds the views after unbind.
    target.toolbar = null;
    target.toolbarDownArrow = null;
    target.albumToolbar = null;
    target.tvTitle = null;
    target.toolTitleContainer = null;
    target.drawerLayout = null;
    target.albumTitle = null;
    target.llAlbumTitle = null;
    target.tabLayout = null;
    target.flToolbar = null;
    target.mViewPager = null;
    target.imageCycleView = null;
    target.ivUserImg = null;
    target.tvUserName = null;
    target.ivRight = null;
    target.ivNotify = null;
    target.ivScan = null;
    target.bottomTabLayout = null;
    target.ivNotifyDot = null;
    target.flNotify = null;
    target.dotHasNewEdog = null;
    target.llEdog = null;

    // Removing each listener breaks the chain from the view to the anonymous listener, and through
    // it to the activity it captured.
    view2131296622.setOnClickListener(null);
    view2131296622 = null;
    view2131296625.setOnClickListener(null);
    view2131296625 = null;
    view2131296537.setOnClickListener(null);
    view2131296537 = null;
    view2131296690.setOnClickListener(null);
    view2131296690 = null;
    view2131296679.setOnClickListener(null);
    view2131296679 = null;
    view2131296695.setOnClickListener(null);
    view2131296695 = null;
    view2131296702.setOnClickListener(null);
    view2131296702 = null;
    view2131296707.setOnClickListener(null);
    view2131296707 = null;
    view2131296719.setOnClickListener(null);
    view2131296719 = null;
    view2131296699.setOnClickListener(null);
    view2131296699 = null;
    view2131296901.setOnClickListener(null);
    view2131296901 = null;

    // Cleared last, so the guard above trips on any later call.
    this.target = null;
  }
}
