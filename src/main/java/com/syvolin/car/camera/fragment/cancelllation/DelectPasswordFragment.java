/*
 * Checks that a password was typed, then sends it with cancelAccount on a subscription added to
 * the host BaseActivity, while a loading dialog shows and the confirm button is disabled. An error
 * reply enables the button again and shows a message under the field. A reply through onNext signs
 * the user out, posts LogoutEvent, opens the login screen in a new cleared task and finishes the
 * host.
 */
package com.syvolin.car.camera.fragment.cancelllation;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.event.LogoutEvent;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.SnsResponseCode;
import com.syvolin.snssdk.http.SnsRetrofitUtil;

import rx.Subscriber;

/**
 * Last screen: the user confirms with the account password, and the server deletes the account
 * once the password matches. The user is then signed out on this device and the login screen
 * opens in a fresh task.
 */
public class DelectPasswordFragment extends Fragment {

    private EditText etPassword;
    private TextView tvError;
    private Button btnConfirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delect_password, container, false);
        etPassword = (EditText) view.findViewById(R.id.etPassword);
        tvError = (TextView) view.findViewById(R.id.tvError);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        // The error line starts hidden and appears only through showError.
        tvError.setVisibility(View.GONE);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        return view;
    }

    private void confirm() {
        String password = etPassword.getText().toString();
        // An empty field shows the format error and sends no request.
        if (TextUtils.isEmpty(password)) {
            showError(getString(R.string.yi_user_error_password_format));
            return;
        }
        tvError.setVisibility(View.GONE);
        // Disabled while the request runs so the same password is not sent twice; onError enables
        // it again, and on success the screen is left.
        btnConfirm.setEnabled(false);
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.getHelper().showLoading(activity);
        activity.addSubscription(RetrofitSourceData.getInstance().cancelAccount(password)
                .subscribe(new Subscriber<Object>() {
                    // Nothing happens here, because the outcome is handled in onNext or onError.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.getHelper().dismissLoading();
                        btnConfirm.setEnabled(true);
                        // Only an APIException carries a server code; any other error uses an
                        // empty code, so the unknown-error text is shown with nothing appended.
                        String code = e instanceof SnsRetrofitUtil.APIException
                                ? ((SnsRetrofitUtil.APIException) e).code : "";
                        // YI_LOGIN_ERROR is shown as a wrong password; an APIException with any
                        // other code shows the unknown-error text followed by that code.
                        if (SnsResponseCode.YI_LOGIN_ERROR.equals(code)) {
                            showError(getString(R.string.yi_user_error_password));
                        } else {
                            showError(getString(R.string.yi_user_error_unknown) + code);
                        }
                    }

                    @Override
                    public void onNext(Object result) {
                        activity.getHelper().dismissLoading();
                        signOut(activity);
                    }
                }));
    }

    private void signOut(BaseActivity activity) {
        // The stored sign-in is cleared through the application context before the login screen
        // starts.
        UserManager.getInstance().logout(activity.getApplicationContext());
        BusUtil.postEvent(new LogoutEvent());
        Intent intent = new Intent(activity, UserLoginYiActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity of the task, so Back from the
        // login screen cannot return to the deleted account's screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        activity.finish();
    }

    private void showError(String message) {
        tvError.setText(message);
        tvError.setVisibility(View.VISIBLE);
    }
}
