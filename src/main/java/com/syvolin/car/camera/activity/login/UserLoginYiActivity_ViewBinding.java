/*
 * Wires the login screen's views into the activity's fields and sends taps on the login button to
 * the activity; unbind undoes both. The constructor must run on the UI thread once the content
 * view is set, because each lookup throws if its id is absent. unbind must come after it, and only
 * once.
 */
package com.syvolin.car.camera.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Binds the account and password inputs, the login button and the error line. A tap on the
 * button reaches onLoginClick with the tapped view.
 */
public class UserLoginYiActivity_ViewBinding<T extends UserLoginYiActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the login button so unbind can remove the click listener set on it.
   */
  private View view2131690349;

  @UiThread
  public UserLoginYiActivity_ViewBinding(T target) {
    // The decor view covers the whole window, so ids anywhere in the content view are found;
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserLoginYiActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.etAccount = Utils.findRequiredViewAsType(source, R.id.etAccount, "field 'etAccount'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onLoginClick'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    view2131690349 = view;
    // Taps that arrive before the main thread runs the re-enable step posted by the previous
    // accepted tap are dropped, so a quick double tap calls onLoginClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick(p0);
      }
    });
    target.tvLoginError = Utils.findRequiredViewAsType(source, R.id.tvLoginError, "field 'tvLoginError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etAccount = null;
    target.etPassword = null;
    target.btnLogin = null;
    target.tvLoginError = null;

    // Removing the listener drops its reference to the activity, so a button that outlives unbind
    // cannot call into a torn-down target.
    view2131690349.setOnClickListener(null);
    view2131690349 = null;

    this.target = null;
  }
}
