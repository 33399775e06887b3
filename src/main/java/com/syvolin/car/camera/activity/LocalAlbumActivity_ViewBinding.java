/*
 * Fills LocalAlbumActivity's view fields from a source view by id and type, and wires the
 * select-all image's click to onFakeToolbarAllSelectedClick. Each lookup fails with the given
 * field description if the view is missing or of the wrong type. unbind nulls the fields and
 * detaches the click listener, and may succeed only once per binding.
 */
package com.syvolin.car.camera.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.widget.AnimShapeLinearLayout;

public class LocalAlbumActivity_ViewBinding<T extends LocalAlbumActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener it sets.
     */
    private View fakeToolbarAllSelectedView;

    public LocalAlbumActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.llAlbumTitle = Utils.findRequiredViewAsType(source, R.id.bezierLinearLayout, "field 'llAlbumTitle'", AnimShapeLinearLayout.class);
        target.flToolbar = Utils.findRequiredViewAsType(source, R.id.flToolbar, "field 'flToolbar'", FrameLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.fakeToolbar = Utils.findRequiredViewAsType(source, R.id.fakeToolbar, "field 'fakeToolbar'", Toolbar.class);
        target.fakeToolbarTitle = Utils.findRequiredViewAsType(source, R.id.fakeToolbarTitle, "field 'fakeToolbarTitle'", TextView.class);
        // Fetched as a plain View first so the same reference serves both the cast into the field
        // and the listener registration.
        View view = Utils.findRequiredView(source, R.id.fakeToolbarAllSelected, "field 'fakeToolbarAllSelected' and method 'onFakeToolbarAllSelectedClick'");
        target.fakeToolbarAllSelected = Utils.castView(view, R.id.fakeToolbarAllSelected, "field 'fakeToolbarAllSelected'", ImageView.class);
        fakeToolbarAllSelectedView = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap posts one select-all
        // event.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFakeToolbarAllSelectedClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call reaches this throw.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        target.llAlbumTitle = null;
        target.flToolbar = null;
        target.toolbar = null;
        target.toolbarTitle = null;
        target.fakeToolbar = null;
        target.fakeToolbarTitle = null;
        target.fakeToolbarAllSelected = null;
        // Detaching the listener stops the view holding the anonymous listener, which references
        // target after unbinding.
        fakeToolbarAllSelectedView.setOnClickListener(null);
        fakeToolbarAllSelectedView = null;
        this.target = null;
    }
}
