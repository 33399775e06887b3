/*
 * Binds the Wi-Fi settings screen's three input views, error label and OK button by id, and routes
 * OK clicks to okBtnOnClick; unbind undoes both and may run only once.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class SSIDInfoSettingSActivity_ViewBinding<T extends SSIDInfoSettingSActivity> implements Unbinder {
    protected T target;
    private View btnOKView;

    public SSIDInfoSettingSActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.etWifiPsw = Utils.findRequiredViewAsType(source, R.id.etWifiPsw, "field 'etWifiPsw'", EditText.class);
        target.etWifiSsid = Utils.findRequiredViewAsType(source, R.id.etWifiSsid, "field 'etWifiSsid'", EditText.class);
        target.cbPswGone = Utils.findRequiredViewAsType(source, R.id.cbPswGone, "field 'cbPswGone'", CheckBox.class);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
        // The button lookup keeps the raw View so that unbind can detach the click listener later.
        View view = Utils.findRequiredView(source, R.id.btnOK, "field 'btnOK' and method 'okBtnOnClick'");
        target.btnOK = Utils.castView(view, R.id.btnOK, "field 'btnOK'", Button.class);
        btnOKView = view;
        // Butter Knife's debouncing listener drops a click that follows another within the same
        // frame, so okBtnOnClick does not run twice for a double tap.
        btnOKView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.okBtnOnClick(Utils.castParam(p0, "doClick", 0, "okBtnOnClick", 0, Button.class));
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.etWifiPsw = null;
        target.etWifiSsid = null;
        target.cbPswGone = null;
        target.tvError = null;
        target.btnOK = null;

        // Detaching the listener stops a late click from calling into an activity whose fields
        // were just set to null.
        btnOKView.setOnClickListener(null);
        btnOKView = null;
        this.target = null;
    }
}
