/*
 * Builds the sign-up form and sends registration requests, using one of two layouts chosen by
 * AppUtil.isChinaApp(): a phone number with an SMS code, or an email with a nickname and an image
 * captcha. A shared TextWatcher enables the sign-up button once every required field of the active
 * layout is non-empty. The same watcher enables the send-code link for an 11-character account
 * while no countdown is running. doRegister validates the form and calls
 * RetrofitSourceData.userRegister with the uniqueCode that refreshCode stored, then either posts a
 * delayed START_LOGIN to mHander or opens EnsureEmailCodeActivity. mHander also starts a Timer
 * countdown that shares timeCount with the watcher, and taskCancel stops both and resets the
 * count.
 */
package com.syvolin.car.camera.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.EnsureEmailCodeActivity;
import com.syvolin.car.camera.event.OnRegisterSuccessEvent;
import com.syvolin.car.camera.listener.VerificationDialogClickListener;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.snssdk.utils.Base64;
import com.syvolin.car.camera.utils.RegExpUtils;
import com.syvolin.car.camera.widget.EdittextLayout;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.SnsRetrofitUtil;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RegisterFragment extends BaseFragment implements EdittextLayout.OnPasswordEyeClickListener {
    private static final String TAG = RegisterFragment.class.getSimpleName();
    @BindView(R.id.etAccount)
    EdittextLayout etAccount;
    @BindView(R.id.etPassword)
    EdittextLayout etPassword;
    @BindView(R.id.etSmsCode)
    EdittextLayout etSmsCode;
    @BindView(R.id.etClientCode)
    EdittextLayout etClientCode;
    @BindView(R.id.etNickName)
    EdittextLayout etNickName;
    @BindView(R.id.btnSignUp)
    Button btnSignUp;
    @BindView(R.id.rlSms)
    RelativeLayout rlSms;
    @BindView(R.id.tvSendVerifyCode)
    TextView tvSendVerifyCode;
    @BindView(R.id.tvAgreement)
    TextView tvAgreement;
    @BindView(R.id.cbAgreement)
    CheckBox cbAgreement;
    @BindView(R.id.ivCode)
    ImageView ivCode;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.llClientCode)
    LinearLayout llClientCode;

    /**
     * Message codes handled by mHander: START_TIMER begins the resend countdown, and START_LOGIN
     * posts the success event and clears pending work.
     */
    public static final int START_TIMER = 2000;
    public static final int START_LOGIN = 2001;
    /**
     * Seconds left before a code can be resent. The value SMS_TIMES also means no countdown is
     * running, which afterTextChanged checks before enabling the send link.
     */
    private int timeCount = SMS_TIMES;
    /**
     * A new Timer is created on each START_TIMER and set to null when the countdown reaches zero;
     * taskCancel cancels whichever one is current.
     */
    private Timer timer;
    private TimerTask task;
    private static final int SMS_TIMES = 60;//验证码多少秒后重新发送

    /**
     * Token returned with the captcha image and sent with the register request. refreshCode sets
     * it back to null whenever the image cannot be fetched or decoded.
     */
    private String uniqueCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        ButterKnife.bind(this, view);
        // The region flag picks the form. China shows the SMS row with a phone hint; otherwise the
        // nickname and captcha rows show, the email hint is used and a captcha is requested at
        // once.
        if (AppUtil.isChinaApp()) {
            etNickName.setVisibility(View.GONE);
            llClientCode.setVisibility(View.GONE);
            rlSms.setVisibility(View.VISIBLE);
            etAccount.getLeftIcon().setImageResource(R.drawable.ic_login_acount);
            etAccount.getEdittext().setHint(R.string.yi_user_phone_num_hint);
        } else {
            etNickName.setVisibility(View.VISIBLE);
            llClientCode.setVisibility(View.VISIBLE);
            rlSms.setVisibility(View.GONE);
            etAccount.getLeftIcon().setImageResource(R.drawable.ic_reset_sms);
            etAccount.getEdittext().setHint(R.string.yi_user_email_hint);

            refreshCode();
        }
        // Length caps come from integer resources. setFilters replaces any filters already set on
        // these fields.
        etAccount.getEdittext().setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources()
                .getInteger(R.integer.email_max_length))});
        etPassword.getEdittext().setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources()
                .getInteger(R.integer.password_max_length))});
        etPassword.setOnPasswordEyeClickListener(this);
        // Starts disabled; the text watcher enables it only when the account holds exactly 11
        // characters and no countdown runs.
        tvSendVerifyCode.setEnabled(false);
        // One watcher on all five fields recomputes both button states after any edit, including
        // edits to fields hidden in the current layout.
        etAccount.getEdittext().addTextChangedListener(textWatcher);
        etPassword.getEdittext().addTextChangedListener(textWatcher);
        etSmsCode.getEdittext().addTextChangedListener(textWatcher);
        etClientCode.getEdittext().addTextChangedListener(textWatcher);
        etNickName.getEdittext().addTextChangedListener(textWatcher);
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // Pre-ticked; checkValidation refuses to register if the user clears it.
        cbAgreement.setChecked(true);
        return view;
    }

    /**
     * Checks the trimmed inputs in order: the account format (phone or email by region), then the
     * agreement box, then the password pattern. It stops at the first failure and shows that
     * failure's message, and returns true only when all three pass.
     */
    private boolean checkValidation() {
        String account = etAccount.getEdittext().getText().toString().trim();
        boolean checkResult;
        if (AppUtil.isChinaApp())
            checkResult = RegExpUtils.checkPhoneNumber(account);
        else
            checkResult = RegExpUtils.checkEmail(account);

        if (!checkResult) {
            etAccount.startErrorAnimation(getString(R.string.yi_user_error_mobile_format));
            return false;
        }

        if (!cbAgreement.isChecked()) {
            getHelper().showMessage(R.string.read_user_agreement);
            return false;
        }

        String psw = etPassword.getEdittext().getText().toString().trim();
        boolean checkPsw = RegExpUtils.checkPassword(psw);
        if (!checkPsw) {
            getHelper().showMessage(R.string.yi_user_error_password_format);
            return false;
        }

        return true;
    }

    /**
     * Maps a server error code to a shake animation on the matching field or to a toast. Any code
     * not listed, including "-1", ends in the unknown-error message.
     */
    private void handleError(String code) {
        switch (code) {
            case "-40121":
            case "-59998":
                etAccount.startErrorAnimation(getString(R.string.yi_user_error_mobile_registered));
                break;
            case "-59993":
                etAccount.startErrorAnimation(getString(R.string.yi_user_error_email_registered));
                break;
            case "-40122":
                etSmsCode.startErrorAnimation(getString(R.string.yi_user_error_code));
                break;
            case "-1":
                getHelper().showMessage(getString(R.string.yi_user_error_unknown));
                break;
            default:
                getHelper().showMessage(R.string.yi_user_error_unknown);
                break;
        }
    }

    /**
     * Does nothing if validation fails. Otherwise it shows the loading dialog and submits the
     * trimmed inputs together with the current uniqueCode, which can be null. The subscription is
     * passed to addSubscription.
     */
    public void doRegister() {
        if (!checkValidation()) {
            return;
        }
        getHelper().showLoading(getActivity());
        String username = etNickName.getEdittext().getText().toString().trim();
        final String moblie = etAccount.getEdittext().getText().toString().trim();
        final String smsCode = etSmsCode.getEdittext().getText().toString().trim();
        final String password = etPassword.getEdittext().getText().toString().trim();
        String clientCode = etClientCode.getEdittext().getText().toString().trim();

        Subscription subscription = RetrofitSourceData.getInstance().userRegister(moblie, smsCode, password, clientCode, uniqueCode, username)
                .subscribe(
                        (response) -> {
                            getHelper().dismissLoading();
                            getHelper().showMessage(getString(R.string.yi_user_register_ok));
                            // In the China form, registration is complete and the handler posts
                            // OnRegisterSuccessEvent one second later. In the email form, the
                            // email and password go to EnsureEmailCodeActivity and every field is
                            // cleared.
                            if (AppUtil.isChinaApp()) {
                                mHander.sendEmptyMessageDelayed(START_LOGIN, 1000);
                            } else {
                                Intent intent = new Intent(getActivity(), EnsureEmailCodeActivity.class);
                                intent.putExtra("email", moblie);
                                intent.putExtra("password", password);
                                startActivity(intent);
                                etNickName.getEdittext().setText("");
                                etClientCode.getEdittext().setText("");
                                etSmsCode.getEdittext().setText("");
                                etAccount.getEdittext().setText("");
                                etPassword.getEdittext().setText("");
                            }

                        },
                        (throwable) -> {
                            L.d(TAG + "doRegister----onYiFailure---AppException=" + throwable.getMessage());
                            getHelper().dismissLoading();
                            if (throwable instanceof SnsRetrofitUtil.APIException) {
                                SnsRetrofitUtil.APIException exception = (SnsRetrofitUtil.APIException) throwable;
                                // The code string goes through an int and back, so a value such as
                                // "-059998" becomes "-59998" and still matches a case in
                                // handleError.
                                handleError("" + Integer.parseInt(exception.code));
                            } else
                                getHelper().showMessage(R.string.yi_user_error_unknown);
                            ThrowableExtension.printStackTrace(throwable);
                        }

                );

        addSubscription(subscription);
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment. It receives START_TIMER from
     * the verification dialog callback and a delayed START_LOGIN from doRegister.
     */
    private Handler mHander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_TIMER:
                    // Each START_TIMER creates a new Timer that fires immediately and then every
                    // 1000 ms. The tick body is posted to the UI thread because Timer tasks run on
                    // the Timer's own thread.
                    timer = new Timer();
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() { // UI thread
                                @Override
                                public void run() {
                                    // Trace: the first tick shows "60s…" and lowers timeCount to
                                    // 59. The tick that shows 1 lowers it to 0, so the next tick,
                                    // about 60 seconds after the start, cancels the timer,
                                    // restores 60 and re-enables the link.
                                    if (timeCount < 1) {
                                        timer.cancel();
                                        timer.purge();
                                        timer = null;
                                        timeCount = SMS_TIMES;
                                        tvSendVerifyCode.setText(getString(R.string.yi_user_send_code));
                                        tvSendVerifyCode.setEnabled(true);
                                        return;
                                    }
                                    tvSendVerifyCode.setText(timeCount + "s" + getString(R.string.yi_user_after_resend));
                                    tvSendVerifyCode.setEnabled(false);
                                    timeCount--;
                                }
                            });
                        }
                    };
                    timer.schedule(task, 0, 1000);
                    break;
                case START_LOGIN:
                    // Arrives one second after a China-form registration. After posting the event,
                    // taskCancel clears pending messages and any running countdown.
                    BusUtil.postEvent(new OnRegisterSuccessEvent());
                    taskCancel();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @OnClick(R.id.btnSignUp)
    public void onSignUpClick() {
        doRegister();
    }

    @OnClick(R.id.tvSendVerifyCode)
    public void onSendVerifyCodeClick() {
        // Only a phone number is accepted here because the send link belongs to the SMS row. The
        // text is used untrimmed, unlike in doRegister.
        String num = etAccount.getEdittext().getText().toString();
        boolean checkResult = RegExpUtils.checkPhoneNumber(num);
        if (checkResult) {
            // The countdown starts only after the verification dialog reports a result through
            // onGetResult.
            VerificationDialogFragment.newInstance(num).setVerificationDialogClickListener(new VerificationDialogClickListener() {
                @Override
                public void onGetResult(VerificationDialogFragment dialog, String code) {
                    mHander.sendEmptyMessage(START_TIMER);
                }
            }).show(getFragmentManager(), "");
        } else {
            etAccount.startErrorAnimation(getString(R.string.yi_user_error_mobile_format));
        }
    }

    @OnClick(R.id.ivCode)
    public void onClientCodeClick() {
        refreshCode();
    }

    /**
     * Required by OnPasswordEyeClickListener; an eye tap triggers nothing further in this
     * fragment.
     */
    @Override
    public void onPasswordEyeClicked() {

    }

    /**
     * Requests a captcha on a new thread and parses the JSON body. When code is "1", the Base64
     * valCode is decoded into a Bitmap and uniqueCode is taken from the same result. Any other
     * code, a parse error or an undecodable image yields null.
     */
    private void refreshCode() {
        Subscription subscription = RetrofitSourceData.getInstance().getValidationCode()
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<ResponseBody, Bitmap>() {
                    @Override
                    public Bitmap call(ResponseBody responseBody) {
                        Bitmap bitmap = null;
                        try {
                            JSONObject json = new JSONObject(responseBody.string());
                            String code = json.optString("code");
                            JSONObject result = json.optJSONObject("result");
                            if ("1".equals(code)) {
                                byte[] imageData = Base64.decode(result.optString("valCode"));
                                bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                                L.d("result bitmap:" + (bitmap != null));
                                if (bitmap != null) {
                                    uniqueCode = result.optString("uniqueCode");
                                    return bitmap;
                                }
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        // Every failure path reaches this line, so a stale uniqueCode is never
                        // kept alongside an error image.
                        uniqueCode = null;
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onStart() {
                        pbLoading.setVisibility(View.VISIBLE);
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        pbLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG + "-------onClick refreshCode onFailure--Throwable=" + e);
                        pbLoading.setVisibility(View.INVISIBLE);
                        // A network or stream failure also shows the error image and clears the
                        // typed captcha.
                        ivCode.setImageResource(R.mipmap.ic_code_error);
                        etClientCode.getEdittext().setText("");
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        if (null != bitmap) {
                            ivCode.setImageBitmap(bitmap);
                        } else {
                            ivCode.setImageResource(R.mipmap.ic_code_error);
                        }
                        // The input is cleared whether or not an image arrived, so the user types
                        // the code for the image now shown.
                        etClientCode.getEdittext().setText("");
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Cancels the countdown and pending handler messages so that no tick or delayed START_LOGIN
     * runs after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        taskCancel();
    }

    /**
     * Each step checks for null before acting. Resetting timeCount to SMS_TIMES lets the watcher
     * enable the send link again.
     */
    private void taskCancel() {
        if (null != mHander) {
            mHander.removeCallbacksAndMessages(null);
        }
        if (null != task) {
            task.cancel();
        }
        if (null != timer) {
            timer.cancel();
        }
        timeCount = SMS_TIMES;
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // ret is true when any required field of the current form is empty. The China form
            // needs account, SMS code and password; the other form needs account, nickname,
            // captcha and password.
            boolean ret;
            if (AppUtil.isChinaApp()) {
                ret = TextUtils.isEmpty(etAccount.getEdittext().getText().toString())
                        || TextUtils.isEmpty(etSmsCode.getEdittext().getText().toString())
                        || TextUtils.isEmpty(etPassword.getEdittext().getText().toString());

            } else {
                ret = TextUtils.isEmpty(etAccount.getEdittext().getText().toString())
                        || TextUtils.isEmpty(etNickName.getEdittext().getText().toString())
                        || TextUtils.isEmpty(etClientCode.getEdittext().getText().toString())
                        || TextUtils.isEmpty(etPassword.getEdittext().getText().toString());
            }
            btnSignUp.setEnabled(!ret);
            //验证验证码，倒计时
            String len = etAccount.getEdittext().getText().toString().trim();
            // Example: an 11-character account with timeCount at 60 enables the link. During a
            // countdown timeCount is below 60, so edits keep the link disabled.
            if (len.length() == 11 && timeCount == SMS_TIMES) {
                tvSendVerifyCode.setEnabled(true);
            } else {
                tvSendVerifyCode.setEnabled(false);
            }
        }
    };
}
