/*
 * Binds the views of a BaseAlbumFragment, or a subclass, from an inflated layout root into the
 * target's fields, and connects the fabShrink button's click to changeExpandMode. unbind undoes
 * both. The constructor must run with the layout root before the target's view fields are used.
 * unbind may run only once, because it nulls target and a second call then throws.
 */
package com.syvolin.car.camera.base;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class BaseAlbumFragment_ViewBinding<T extends BaseAlbumFragment> implements Unbinder {
    protected T target;

    private View viewFabShrink;

    public BaseAlbumFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        // One lookup serves both the field and the click listener. The view is kept in
        // viewFabShrink so that unbind can still detach the listener after the target's field is
        // cleared.
        View view = Utils.findRequiredView(source, R.id.fabShrink, "field 'fabShrink' and method 'changeExpandMode'");
        target.fabShrink = Utils.castView(view, R.id.fabShrink, "field 'fabShrink'", FloatingActionButton.class);
        viewFabShrink = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeExpandMode();
            }
        });
        target.rlNoPhoto = Utils.findRequiredViewAsType(source, R.id.rlNoPhoto, "field 'rlNoPhoto'", RelativeLayout.class);
        target.mSwipeRefreshWidget = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'mSwipeRefreshWidget'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target marks a binding that is already cleared, so a repeated unbind fails at
        // once instead of touching fields that no longer belong to it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.fabShrink = null;
        target.rlNoPhoto = null;
        target.mSwipeRefreshWidget = null;

        viewFabShrink.setOnClickListener(null);
        viewFabShrink = null;

        this.target = null;
    }
}
