/*
 * Butter Knife binding for EDogDataActivity: the constructor looks up the four bound views in
 * source, assigns them to the activity's fields and wires the back image to back() through a
 * debouncing listener. unbind reverses all of this and may run only once.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class EDogDataActivity_ViewBinding<T extends EDogDataActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the click listener.
     */
    private View imgEdogBackView;

    public EDogDataActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.txtUpdateStamp = Utils.findRequiredViewAsType(source, R.id.txtUpdateStamp, "field 'txtUpdateStamp'", TextView.class);
        target.txtNewTag = Utils.findRequiredViewAsType(source, R.id.txtNewTag, "field 'txtNewTag'", TextView.class);
        target.layEdogContainer = Utils.findRequiredViewAsType(source, R.id.layEdogContainer, "field 'layEdogContainer'", LinearLayout.class);
        target.layUpdateStamp = Utils.findRequiredViewAsType(source, R.id.layUpdateStamp, "field 'layUpdateStamp'", LinearLayout.class);
        View view = Utils.findRequiredView(source, R.id.img_edog_back, "method 'back'");
        imgEdogBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails, because the first one clears target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.txtUpdateStamp = null;
        target.txtNewTag = null;
        target.layEdogContainer = null;
        target.layUpdateStamp = null;
        imgEdogBackView.setOnClickListener(null);
        imgEdogBackView = null;
        this.target = null;
    }
}
