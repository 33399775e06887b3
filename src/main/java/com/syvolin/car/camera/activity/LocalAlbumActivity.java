/*
 * Hosts the local album fragment under a toolbar drawn over the status bar, and switches between a
 * normal toolbar and an edit-mode toolbar in response to bus events. Edit mode is entered or left
 * through LocalAlbumEditEvent; onAlbumEnterEditEvent records the mode and runs show or hide on the
 * animated title layout, whose onProgress callbacks crossfade the two toolbars. In edit mode, the
 * close icon, the back key and a selection count of zero all post an exit event instead of closing
 * the screen. Views must be bound before bus registration, and unregistration happens in
 * onDestroy.
 */
package com.syvolin.car.camera.activity;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.AllSelectedEvent;
import com.syvolin.car.camera.event.LocalAlbumEditEvent;
import com.syvolin.car.camera.event.LocalAlbumSelectCountEvent;
import com.syvolin.car.camera.fragment.LocalAlbumFragment;
import com.syvolin.car.camera.widget.AnimShapeLinearLayout;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class LocalAlbumActivity extends BaseActivity implements AnimShapeLinearLayout.AnimatorProgressListener {
    @BindView(R.id.bezierLinearLayout)
    AnimShapeLinearLayout llAlbumTitle;
    @BindView(R.id.flToolbar)
    FrameLayout flToolbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.fakeToolbar)
    Toolbar fakeToolbar;
    @BindView(R.id.fakeToolbarTitle)
    TextView fakeToolbarTitle;
    @BindView(R.id.fakeToolbarAllSelected)
    ImageView fakeToolbarAllSelected;

    /**
     * Holds the editType of the last enter or exit event handled; onBackPressed reads it to decide
     * whether back leaves edit mode or the activity.
     */
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // KitKat only gets a translucent status bar; Lollipop and later also get bar colours and
        // 250 ms shared element transitions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Content is laid out under the status bar, which is why both title containers are
            // padded by the status bar height below.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.parseColor("#66000000"));
            getWindow().setNavigationBarColor(Color.parseColor("#66000000"));
            getWindow().getSharedElementEnterTransition().setDuration(250);
            getWindow().getSharedElementReturnTransition().setDuration(250).setInterpolator(new DecelerateInterpolator());
        }
        setContentView(R.layout.frame_layout);
        // Binding comes before bus registration so that a delivered event never reaches a handler
        // while its view fields are still null.
        ButterKnife.bind(this);
        BusUtil.register(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        L.d("ScreenUtil.getStatusBarHeight======>" + ScreenUtil.getStatusBarHeight(this));
        flToolbar.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
        llAlbumTitle.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
        // Clears the default action bar title so only toolbarTitle's text is shown.
        setTitle("");
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbarTitle.setText(R.string.local_album);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        fakeToolbar.setNavigationIcon(R.mipmap.ic_close_p);
        // Posting an exit event rather than hiding directly routes every way out of edit mode
        // through onAlbumEnterEditEvent, so mode stays in step with the toolbars.
        fakeToolbar.setNavigationOnClickListener(v -> BusUtil.postEvent(new LocalAlbumEditEvent(LocalAlbumEditEvent.EXIT_EDIT_EVENT)));
        LocalAlbumFragment localAlbumFragment = LocalAlbumFragment.newInstance(false);
        // commitAllowingStateLoss avoids an exception if the state has already been saved when
        // this runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.rlContainer, localAlbumFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        BusUtil.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While editing, back leaves edit mode instead of finishing the activity.
        if (LocalAlbumEditEvent.ENTER_EDIT_EVENT == mode) {
            BusUtil.postEvent(new LocalAlbumEditEvent(LocalAlbumEditEvent.EXIT_EDIT_EVENT));
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onAlbumEnterEditEvent(LocalAlbumEditEvent entryEditEvent) {
        if (LocalAlbumEditEvent.ENTER_EDIT_EVENT == entryEditEvent.editType) {
            mode = entryEditEvent.editType;
            // Passes this activity as the progress listener and the toolbar size so the overlay
            // animates over the toolbar's area.
            llAlbumTitle.show(this, toolbar.getWidth(), toolbar.getHeight());
        } else if (LocalAlbumEditEvent.EXIT_EDIT_EVENT == entryEditEvent.editType) {
            mode = entryEditEvent.editType;
            llAlbumTitle.hide(this);
        }
    }

    @OnClick(R.id.fakeToolbarAllSelected)
    public void onFakeToolbarAllSelectedClick() {
        BusUtil.postEvent(new AllSelectedEvent());
    }

    /**
     * The four start and end callbacks are required by the listener interface; only onProgress
     * does any work.
     */
    @Override
    public void onShowAnimationStart(Animator animation) {

    }

    @Override
    public void onHideAnimationStart(Animator animation) {

    }

    @Override
    public void onShowAnimationEnd(Animator animation) {

    }

    @Override
    public void onHideAnimationEnd(Animator animation) {

    }

    @Override
    public void onProgress(float progress) {
        // Alphas always sum to 1, e.g. progress 0.25 gives toolbar 0.75 and fakeToolbar 0.25.
        toolbar.setAlpha(1 - progress);
        fakeToolbar.setAlpha(progress);
    }

    @Subscribe
    public void onLocalAlbumSelectCountEvent(LocalAlbumSelectCountEvent event) {
        // Checked before the zero case, so total 5 and count 5 shows the count with the
        // all-selected icon, and total 0 with count 0 also lands here rather than exiting.
        if (event.total == event.count) {
            fakeToolbarTitle.setText(String.format(getString(R.string.choose_to_delete), event.count + ""));
            fakeToolbarAllSelected.setImageResource(R.mipmap.ic_local_seleted_all_p);
        } else if (event.count == 0) {
            // Deselecting the last item leaves edit mode.
            BusUtil.postEvent(new LocalAlbumEditEvent(LocalAlbumEditEvent.EXIT_EDIT_EVENT));
        } else {
            // Partial selection, e.g. 2 of 5, shows the count with the not-all-selected icon.
            fakeToolbarTitle.setText(String.format(getString(R.string.choose_to_delete), event.count + ""));
            fakeToolbarAllSelected.setImageResource(R.mipmap.ic_local_sel_all_p);
        }
    }
}
