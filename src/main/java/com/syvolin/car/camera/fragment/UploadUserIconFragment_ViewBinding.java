/*
 * Wires the two option rows of the user-icon upload screen to their handlers. The constructor
 * finds both views by id, failing if either is missing, and attaches debouncing listeners that
 * call the target's methods. `unbind` removes those listeners and drops the references.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class UploadUserIconFragment_ViewBinding<T extends UploadUserIconFragment> implements Unbinder {
    protected T target;

    private View rlLocalAlbumView;

    private View rlTakePhotoView;

    public UploadUserIconFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.rlLocalAlbum, "method 'setRlLocalAlbumClick'");
        rlLocalAlbumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setRlLocalAlbumClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlTakePhoto, "method 'setRlTakePhotoClick'");
        rlTakePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setRlTakePhotoClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second `unbind` finds `target` already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        rlLocalAlbumView.setOnClickListener(null);
        rlLocalAlbumView = null;
        rlTakePhotoView.setOnClickListener(null);
        rlTakePhotoView = null;

        this.target = null;
    }
}
