/*
 * Connects RegisterFragment's annotated fields and click handlers to views in the inflated layout,
 * and undoes that in unbind. The constructor looks up each required id, casts it to the field's
 * type, and attaches debouncing click listeners to the sign-up button, the send-code text and the
 * captcha image; each listener calls the matching fragment method. These three clickable views are
 * kept so that unbind can remove their listeners after it nulls the fragment's fields.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.widget.EdittextLayout;

public class RegisterFragment_ViewBinding<T extends RegisterFragment> implements Unbinder {
  /**
   * Set to null by unbind; a null here means the bindings have already been released.
   */
  protected T target;

  /**
   * Held only so unbind can remove this view's click listener.
   */
  private View btnSignUpView;

  private View tvSendVerifyCodeView;

  private View ivCodeView;

  public RegisterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the id is missing or has another
    // type, so the layout and these fields must stay in step.
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.etAccount, "field 'etAccount'", EdittextLayout.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EdittextLayout.class);
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.etSmsCode, "field 'etSmsCode'", EdittextLayout.class);
    target.etClientCode = Utils.findRequiredViewAsType(source, R.id.etClientCode, "field 'etClientCode'", EdittextLayout.class);
    target.etNickName = Utils.findRequiredViewAsType(source, R.id.etNickName, "field 'etNickName'", EdittextLayout.class);
    // Clickable views are found and cast in two steps so the raw view can also take the listener.
    // The description names both the field and the method it drives.
    view = Utils.findRequiredView(source, R.id.btnSignUp, "field 'btnSignUp' and method 'onSignUpClick'");
    target.btnSignUp = Utils.castView(view, R.id.btnSignUp, "field 'btnSignUp'", Button.class);
    btnSignUpView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap calls onSignUpClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClick();
      }
    });
    target.rlSms = Utils.findRequiredViewAsType(source, R.id.rlSms, "field 'rlSms'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tvSendVerifyCode, "field 'tvSendVerifyCode' and method 'onSendVerifyCodeClick'");
    target.tvSendVerifyCode = Utils.castView(view, R.id.tvSendVerifyCode, "field 'tvSendVerifyCode'", TextView.class);
    tvSendVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendVerifyCodeClick();
      }
    });
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tvAgreement, "field 'tvAgreement'", TextView.class);
    target.cbAgreement = Utils.findRequiredViewAsType(source, R.id.cbAgreement, "field 'cbAgreement'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ivCode, "field 'ivCode' and method 'onClientCodeClick'");
    target.ivCode = Utils.castView(view, R.id.ivCode, "field 'ivCode'", ImageView.class);
    ivCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClientCodeClick();
      }
    });
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.llClientCode = Utils.findRequiredViewAsType(source, R.id.llClientCode, "field 'llClientCode'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etAccount = null;
    target.etPassword = null;
    target.etSmsCode = null;
    target.etClientCode = null;
    target.etNickName = null;
    target.btnSignUp = null;
    target.rlSms = null;
    target.tvSendVerifyCode = null;
    target.tvAgreement = null;
    target.cbAgreement = null;
    target.ivCode = null;
    target.pbLoading = null;
    target.llClientCode = null;

    // The listeners capture target, so detaching them stops these views from keeping the fragment
    // reachable.
    btnSignUpView.setOnClickListener(null);
    btnSignUpView = null;
    tvSendVerifyCodeView.setOnClickListener(null);
    tvSendVerifyCodeView = null;
    ivCodeView.setOnClickListener(null);
    ivCodeView = null;

    this.target = null;
  }
}
