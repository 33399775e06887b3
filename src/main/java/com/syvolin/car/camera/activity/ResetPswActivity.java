/*
 * Change-password form with fields for the old password, the new one and the new one again.
 * commitClick runs its checks in a fixed order, and the first failure shakes only that field and
 * stops. Once all checks pass, it sends resetPsw. Success signs the user out and opens the login
 * screen in a fresh task. Server error codes go through handleError, which either marks the
 * old-password field or shows a generic message.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.widget.EdittextLayout;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.SnsRetrofitUtil;

import rx.Subscriber;
import rx.Subscription;

public class ResetPswActivity extends BaseToolbarActivity implements EdittextLayout.OnPasswordEyeClickListener {


    @BindView(R.id.etlOldPsw)
    EdittextLayout etlOldPsw;
    @BindView(R.id.etlNewPsw)
    EdittextLayout etlNewPsw;
    @BindView(R.id.etlNewPswOk)
    EdittextLayout etlNewPswOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psw);
        ButterKnife.bind(this);
        setTitle(R.string.reset_psw_title);
        etlOldPsw.getEdittext().setHint(R.string.yi_user_old_password_hint);
        etlNewPsw.getEdittext().setHint(R.string.yi_user_new_password_hint);
        etlNewPswOk.getEdittext().setHint(R.string.yi_user_new_password2_hint);
        etlOldPsw.setOnPasswordEyeClickListener(this);
        etlNewPsw.setOnPasswordEyeClickListener(this);
        etlNewPswOk.setOnPasswordEyeClickListener(this);
    }

    /**
     * Passwords are compared as typed, without trimming. The order of checks matters: old "abc"
     * with new "abc" reports same-as-old on the new field, even if the confirmation differs too.
     */
    public void commitClick(View view) {

        String oldPsw = etlOldPsw.getEdittext().getText().toString();
        String newPsw = etlNewPsw.getEdittext().getText().toString();
        String newPswOk = etlNewPswOk.getEdittext().getText().toString();
        if (TextUtils.isEmpty(oldPsw)) {
            etlOldPsw.startErrorAnimation(getString(R.string.old_password_cannot_null));
        } else if (TextUtils.isEmpty(newPsw)) {
            etlNewPsw.startErrorAnimation(getString(R.string.new_password_cannot_null));
        } else if (TextUtils.isEmpty(newPswOk)) {
            etlNewPswOk.startErrorAnimation(getString(R.string.new_password_ok_cannot_null));
        } else if (oldPsw.equals(newPsw)) {
            etlNewPsw.startErrorAnimation(getString(R.string.yi_user_error_password_same_as_old));
        } else if (!newPsw.equals(newPswOk)) {
            etlNewPswOk.startErrorAnimation(getString(R.string.yi_user_error_password_not_match));
        } else {

            // The Subscription goes to addSubscription so it is tracked with the activity's other
            // subscriptions.
            Subscription s = RetrofitSourceData.getInstance().resetPsw(oldPsw, newPsw).subscribe(
                    new Subscriber<Object>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // onStart runs when subscribe is called, so the loading indicator
                            // shows before the request result arrives; onError and onNext both
                            // dismiss it.
                            getHelper().showLoading(ResetPswActivity.this);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                            getHelper().dismissLoading();
                            // APIException carries the server's code string; any other throwable
                            // becomes "-1", which handleError sends to its default branch.
                            if (e instanceof SnsRetrofitUtil.APIException) {
                                SnsRetrofitUtil.APIException exception = (SnsRetrofitUtil.APIException) e;
                                handleError(exception.code);
                            } else {
                                ThrowableExtension.printStackTrace(e);
                                handleError("-1");
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            getHelper().dismissLoading();
                            // The session is cleared before navigating, so the new password must
                            // be used to sign in again.
                            UserManager.getInstance().logout(ResetPswActivity.this);
                            getHelper().showMessage(R.string.update_success);
                            Intent intent = new Intent(ResetPswActivity.this, UserLoginYiActivity.class);
                            // NEW_TASK with CLEAR_TASK removes every screen in the current task,
                            // so Back cannot return to signed-in screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }
            );
            addSubscription(s);
        }
    }

    private void handleError(String code) {
        // Code "-59996" shows a wrong-password error on the old-password field; every other code,
        // "-1" included, shows the generic unknown-error message.
        switch (code) {
            case "-59996":
                etlOldPsw.startErrorAnimation(getString(R.string.yi_user_error_password));
                break;
            default:
                getHelper().showMessage(getString(R.string.yi_user_error_unknown));

                break;
        }
    }

    @Override
    public void onPasswordEyeClicked() {

    }



}
