/*
 * Checks the code and new password on the device, then calls the reset service with the account
 * and the phone flag from the first step, showing loading until a result arrives. Success brings
 * the login screen forward and ends this page; an API error is mapped by handleError to a field
 * error or a message, and any other failure shows the helper's error text.
 */
package com.syvolin.car.camera.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.RegExpUtils;
import com.syvolin.car.camera.widget.EdittextLayout;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.SnsRetrofitUtil;

import rx.Subscription;

/**
 * Second step of a password reset. The server has sent a code to the address from the first step
 * ("resetPasswrodEmail", a phone number when "resetPasswordIsPhone" is true). The user types that
 * code and the new password twice; on success the login screen opens.
 */
public class ResetPasswordSmsActivity2 extends BaseToolbarActivity {
    /**
     * Prefix for the log lines written here.
     */
    private static final String TAG = "ResetPasswordSmsActivity2---";

    private EdittextLayout etCode;
    private EdittextLayout etlNewPsw;
    private EdittextLayout etlNewPswOk;
    /**
     * Shown on screen and sent unchanged with the reset request.
     */
    private String account;
    /**
     * Picks phone or email handling in the reset call; false when the extra is absent.
     */
    private boolean isPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_sms2);
        setTitle(R.string.yi_user_forget_password);

        // Both keys must match what the first step puts; with no account extra, account is null
        // and tvAccount shows nothing.
        account = getIntent().getStringExtra("resetPasswrodEmail");
        isPhone = getIntent().getBooleanExtra("resetPasswordIsPhone", false);

        TextView tvAccount = (TextView) findView(R.id.tvAccount);
        tvAccount.setText(account);
        etCode = (EdittextLayout) findView(R.id.etCode);
        etlNewPsw = (EdittextLayout) findView(R.id.etlNewPsw);
        etlNewPswOk = (EdittextLayout) findView(R.id.etlNewPswOk);
        // Both password fields get their own hints; the code field keeps its layout hint.
        etlNewPsw.getEdittext().setHint(R.string.yi_user_new_password_hint);
        etlNewPswOk.getEdittext().setHint(R.string.yi_user_new_password2_hint);

        Button btnNext = (Button) findView(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }

    private void resetPassword() {
        // Only the code is trimmed, so " 1234 " is sent as "1234".
        String code = etCode.getEdittext().getText().toString().trim();
        // Passwords are not trimmed, so spaces count and are compared exactly.
        String password = etlNewPsw.getEdittext().getText().toString();
        String passwordOk = etlNewPswOk.getEdittext().getText().toString();
        // Only the first failing check shows an error.
        if (TextUtils.isEmpty(code)) {
            etCode.startErrorAnimation(getString(R.string.yi_user_error_validation_code_empty));
        } else if (TextUtils.isEmpty(password)) {
            etlNewPsw.startErrorAnimation(getString(R.string.new_password_cannot_null));
        } else if (!RegExpUtils.checkPassword(password)) {
            etlNewPsw.startErrorAnimation(getString(R.string.yi_user_error_password_format));
        } else if (!password.equals(passwordOk)) {
            etlNewPswOk.startErrorAnimation(getString(R.string.yi_user_error_password_not_match));
        } else {
            // Loading stays until one of the two callbacks below dismisses it.
            getHelper().showLoading(this);
            Subscription s = RetrofitSourceData.getInstance()
                    .resetUserPasswordByEmailOrMobile(isPhone, account, password, code)
                    .subscribe(o -> {
                                getHelper().dismissLoading();
                                getHelper().showMessage(R.string.update_success);
                                Intent intent = new Intent(this, UserLoginYiActivity.class);
                                // With CLEAR_TOP, if a login screen is already in the task, the
                                // activities above it, this one included, are closed and it comes
                                // to the front.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            },
                            throwable -> {
                                L.d(TAG + "resetUserPasswordByEmailOrMobile onFailure: " + throwable.getMessage());
                                getHelper().dismissLoading();
                                // APIException carries the server's code string; other failures,
                                // such as network errors, go to showErrorMsg.
                                if (throwable instanceof SnsRetrofitUtil.APIException) {
                                    handleError(((SnsRetrofitUtil.APIException) throwable).code);
                                } else {
                                    getHelper().showErrorMsg(throwable);
                                }
                            });
            addSubscription(s);
        }
    }

    /**
     * "-59995" is a wrong code and "-59997" an unknown account; any other code shows the generic
     * text with the code appended.
     */
    private void handleError(String code) {
        if ("-59995".equals(code)) {
            etCode.startErrorAnimation(getString(R.string.yi_user_error_code));
        } else if ("-59997".equals(code)) {
            getHelper().showMessage(R.string.yi_user_error_email_not_exist);
        } else {
            // For example, code "-1" shows the unknown-error text followed by "-1".
            getHelper().showMessage(getString(R.string.yi_user_error_unknown) + code);
        }
    }
}
