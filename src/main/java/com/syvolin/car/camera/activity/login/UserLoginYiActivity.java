/*
 * Signs the user in with a phone number or email and a password, then fills the shared SnsUser and
 * UserManager from the reply. A sign-up fragment can cover the sign-in form; a back-stack listener
 * swaps visibility and title, and a registration event on the bus pops it. The bus registration
 * made in onCreate is undone in onDestroy. After a sign-in the main screen opens only when this
 * page came from the splash screen or is the task root; the page finishes either way.
 */
package com.syvolin.car.camera.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.event.OnRegisterSuccessEvent;
import com.syvolin.car.camera.event.UpdateUserInfoEvent;
import com.syvolin.car.camera.fragment.RegisterFragment;
import com.syvolin.car.camera.model.SnsLoginResult;
import com.syvolin.car.camera.model.SnsUser;
import com.syvolin.car.camera.model.User;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.sns.data.SnsLoginSourceData;
import com.syvolin.car.camera.utils.RegExpUtils;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.SnsResponseCode;
import com.syvolin.snssdk.http.SnsRetrofitUtil;
import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import rx.Subscriber;

/**
 * 登录页：手机号或邮箱加密码登录。从闪屏或会话失效进入时，登录后打开主界面，否则回到原页面。
 */
public class UserLoginYiActivity extends BaseToolbarActivity {

    /**
     * These four fields are filled by ButterKnife.bind in onCreate, which must run after
     * setContentView.
     */
    @BindView(R.id.etAccount)
    EditText etAccount;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.tvLoginError)
    TextView tvLoginError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login_yi);
        ButterKnife.bind(this);
        setTitle(R.string.login);
        // Needed for the @Subscribe handler below; onDestroy unregisters so the bus stops holding
        // this activity.
        BusUtil.register(this);
        findViewById(R.id.tvRegister).setOnClickListener(this::onRegisterClick);
        findViewById(R.id.tvForgetPassword).setOnClickListener(this::onForgetPasswordClick);
        // The sign-up form covers the sign-in form until it is closed.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // Any back-stack entry means sign-up is showing: a count of 1 hides llLoginForm and
            // shows the sign-up title, and 0 restores both.
            boolean signUp = getSupportFragmentManager().getBackStackEntryCount() > 0;
            findViewById(R.id.llLoginForm).setVisibility(signUp ? View.GONE : View.VISIBLE);
            setTitle(signUp ? R.string.yi_user_register : R.string.login);
        });
    }

    @Override
    protected void onDestroy() {
        BusUtil.unregister(this);
        super.onDestroy();
    }

    public void onRegisterClick(View view) {
        // Added to the back stack, so back or a pop returns to the sign-in form.
        getSupportFragmentManager().beginTransaction().replace(R.id.flRegister, new RegisterFragment())
                .addToBackStack(null).commit();
    }

    public void onForgetPasswordClick(View view) {
        // The trimmed account is passed as USER_MOBILE whatever it holds, an email address or an
        // empty string included.
        startActivity(new Intent(this, ResetPasswordSmsActivity.class)
                .putExtra("USER_MOBILE", etAccount.getText().toString().trim()));
    }

    /** A new account is registered: back to sign-in with it. */
    @Subscribe
    public void onRegisterSuccessEvent(OnRegisterSuccessEvent event) {
        getSupportFragmentManager().popBackStack();
    }

    @OnClick(R.id.btnLogin)
    public void onLoginClick(View view) {
        String account = etAccount.getText().toString().trim();
        // The password is not trimmed, so spaces are sent as typed.
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showError(getString(R.string.yi_user_phone_num_hint));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showError(getString(R.string.yi_user_error_password_format));
            return;
        }
        tvLoginError.setVisibility(View.GONE);
        // Disabled while the request runs so another tap cannot send a second one; onError and
        // onNext both enable it again.
        btnLogin.setEnabled(false);
        addSubscription(SnsLoginSourceData.getInstance().loginYiUserByMoblieOrEmail(account, password)
                .subscribe(new Subscriber<SnsLoginResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                        btnLogin.setEnabled(true);
                        // Non-API errors get an empty code, which matches neither known code and
                        // falls to the unknown message.
                        String code = e instanceof SnsRetrofitUtil.APIException
                                ? ((SnsRetrofitUtil.APIException) e).code : "";
                        if (SnsResponseCode.YI_LOGIN_ERROR.equals(code)) {
                            showError(getString(R.string.yi_user_error_password));
                        } else if (SnsResponseCode.YI_ACCOUNT_ISNOT_EXIST.equals(code)) {
                            showError(getString(R.string.yi_user_account_not_exist));
                        } else {
                            showError(getString(R.string.yi_user_error_unknown));
                        }
                    }

                    @Override
                    public void onNext(SnsLoginResult result) {
                        btnLogin.setEnabled(true);
                        onLoginSuccess(result, account);
                    }
                }));
    }

    private void onLoginSuccess(SnsLoginResult result, String account) {
        // The shared SnsUser is updated in place; the token is set only when tokenData is present.
        SnsUser snsUser = UserManager.getInstance().getSnsUser();
        snsUser.setUserid(result.userId);
        snsUser.setTokenSecret(result.tokenSecret);
        if (result.tokenData != null) {
            snsUser.setToken(result.tokenData.token);
        }
        snsUser.setThirdPlatform(false);
        User user = result.carUserInfo == null ? null : result.carUserInfo.user;
        // An account that passes checkEmail is stored as the email, anything else as the mobile
        // number.
        if (RegExpUtils.checkEmail(account)) {
            snsUser.setEmail(account);
        } else {
            snsUser.setMobile(account);
        }
        // Without carUserInfo, UserManager and the mirror API are left as they were.
        if (user != null) {
            snsUser.setName(user.getAccount());
            UserManager.getInstance().initUser(user);
            MirrorAPISourceData.getInstance().init(user.getToken(), user.getToken_secret());
        }
        // The community keeps the name and picture the user set; the drawer shows them once they come.
        RetrofitSourceData.getInstance().getUserInfo(result.userId).subscribe(userInfoModel -> {
            snsUser.setName(userInfoModel.realmGet$name());
            snsUser.setImg(userInfoModel.realmGet$icon());
            BusUtil.postEvent(new UpdateUserInfoEvent());
        }, ThrowableExtension::printStackTrace);
        // From the splash screen, or with nothing beneath this page, finishing alone would leave
        // no screen, so the main screen is started first; otherwise finish returns to the caller.
        if (getIntent().getBooleanExtra("isFromSplash", false) || isTaskRoot()) {
            startActivity(new Intent(this, MainMaterialActivity.class));
        }
        finish();
    }

    /**
     * Replaces any earlier error text and makes the line visible; onLoginClick hides it again
     * before each request.
     */
    private void showError(String message) {
        tvLoginError.setText(message);
        tvLoginError.setVisibility(View.VISIBLE);
    }
}
