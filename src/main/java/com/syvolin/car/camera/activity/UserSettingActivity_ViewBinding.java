/*
 * Connects UserSettingActivity's annotated fields to views found by id in the given source view,
 * and clears them again on unbind. Each lookup is required: a missing id, or a view of the wrong
 * class, throws an error that names the quoted field. The bindings can be cleared once, because a
 * second unbind finds target null and throws.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.widget.LabelLayout;

/**
 * Holds the activity from binding until unbind; null afterwards marks the bindings as cleared.
 */
public class UserSettingActivity_ViewBinding<T extends UserSettingActivity> implements Unbinder {
    protected T target;

    /**
     * All lookups happen in the constructor, so the fields are set as soon as this object exists.
     */
    public UserSettingActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.llUserPsw = Utils.findRequiredViewAsType(source, R.id.ll_user_password, "field 'llUserPsw'", LabelLayout.class);
        target.llSwitch = Utils.findRequiredViewAsType(source, R.id.ll_switch, "field 'llSwitch'", LabelLayout.class);
        target.llAccount = Utils.findRequiredViewAsType(source, R.id.llTel, "field 'llAccount'", LinearLayout.class);
        target.ivUserLogo = Utils.findRequiredViewAsType(source, R.id.ivUserImg, "field 'ivUserLogo'", ImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvUserName'", TextView.class);
        target.tvUserTel = Utils.findRequiredViewAsType(source, R.id.tvTeL, "field 'tvUserTel'", TextView.class);
        target.llMobilePassword = Utils.findRequiredViewAsType(source, R.id.llMobilePassword, "field 'llMobilePassword'", LinearLayout.class);
        target.rlUserLogo = Utils.findRequiredViewAsType(source, R.id.rlUserLogo, "field 'rlUserLogo'", RelativeLayout.class);
        target.igRight = Utils.findRequiredViewAsType(source, R.id.igRight, "field 'igRight'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        // Nulling each field drops the activity's references to its views.
        target.llUserPsw = null;
        target.llSwitch = null;
        target.llAccount = null;
        target.ivUserLogo = null;
        target.tvUserName = null;
        target.tvUserTel = null;
        target.llMobilePassword = null;
        target.rlUserLogo = null;
        target.igRight = null;

        this.target = null;
    }
}
