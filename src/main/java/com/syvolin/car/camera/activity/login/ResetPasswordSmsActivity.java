/*
 * First step of a password reset: the user enters a phone number or an email, plus a 4-character
 * image captcha loaded from the server. refreshCode downloads and decodes the captcha, and stores
 * the uniqueCode that identifies it. uploadEmailOrNumber sends the input together with that
 * uniqueCode. On success it opens ResetPasswordSmsActivity2 and finishes. On an API error,
 * handleError marks the failing field and always loads a fresh captcha. A shared TextWatcher
 * enables the Next button only while both fields contain text.
 */
package com.syvolin.car.camera.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.snssdk.utils.Base64;
import com.syvolin.car.camera.utils.RegExpUtils;
import com.syvolin.car.camera.widget.EdittextLayout;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.SnsRetrofitUtil;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ResetPasswordSmsActivity extends BaseToolbarActivity implements View.OnClickListener {
    private static final String TAG = "ResetPasswordSmsActivity---";
    private ImageView ivCode;
    private EdittextLayout etCode;
    private EdittextLayout etMobile;
    private Button btnNext;
    private ProgressBar pbLoading;
    /**
     * Null whenever there is no usable captcha. uploadEmailOrNumber sends nothing until a captcha
     * has loaded.
     */
    private String uniqueCode = null;
    /**
     * True selects phone number validation instead of email. It is also passed to the reset
     * request and on to the next screen.
     */
    private boolean isChooseMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_sms);
        setTitle(R.string.yi_user_forget_password);

        String mobile = null;
        Intent intent = getIntent();
        if (intent != null){
            mobile = intent.getStringExtra("USER_MOBILE");
        }
        ivCode = (ImageView) findView(R.id.ivCode);
        etCode = (EdittextLayout) findView(R.id.etCode);
        etCode.getLineView().setVisibility(View.GONE);
        btnNext = (Button) findView(R.id.btnNext);
        pbLoading = (ProgressBar) findView(R.id.pbLoading);
        etMobile = (EdittextLayout) findView(R.id.etMobile);
        // Limits the input to the length from the email_max_length integer resource, also in phone
        // mode.
        etMobile.getEdittext().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.email_max_length))
        });
        etCode.getEdittext().addTextChangedListener(textWatcher);
        etMobile.getEdittext().addTextChangedListener(textWatcher);
        // Set after the watcher is attached, so a prefilled value also updates the button state.
        etMobile.getEdittext().setText(mobile);
        ivCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        isChooseMobile = AppUtil.isChinaApp();
        // Loads a captcha as soon as the screen opens; tapping the image loads another.
        refreshCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCode:
                refreshCode();
                break;
            case R.id.btnNext:
                uploadEmailOrNumber();
                break;
        }
    }

    private void refreshCode() {
        // The map step runs before observeOn, so the response is parsed and the bitmap decoded off
        // the main thread. Only the subscriber callbacks touch views.
        Subscription s = RetrofitSourceData.getInstance().getValidationCode()
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<ResponseBody, Bitmap>() {
                    @Override
                    public Bitmap call(ResponseBody responseBody) {
                        try {
                            JSONObject jo = new JSONObject(responseBody.string());
                            String code = jo.optString("code");
                            JSONObject result = jo.optJSONObject("result");
                            // Only a code of "1" counts as success. result.valCode holds the
                            // Base64 image and result.uniqueCode the id sent back with the reset
                            // request.
                            if ("1".equals(code)) {
                                // If result is null or the image data is invalid, the exception is
                                // caught below and the method falls through to return null.
                                byte[] imageData = Base64.decode(result.optString("valCode"));
                                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                                L.d("result bitmap:" + (bitmap != null));
                                if (bitmap != null){
                                    // uniqueCode is set only once the bitmap decodes, so the
                                    // stored id always matches a visible image.
                                    uniqueCode = result.optString("uniqueCode");
                                    return bitmap;
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Every failure path ends here with a null bitmap. onNext, not onError,
                        // then shows the error image.
                        uniqueCode = null;
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onStart() {
                        // Shows the progress bar before the request starts; onNext, onError or
                        // onCompleted hides it again.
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
                        // A transport or stream error also clears the id, so an older captcha
                        // can't be sent by mistake.
                        uniqueCode = null;
                        ivCode.setImageResource(R.mipmap.ic_code_error);
                        etCode.getEdittext().setText("");
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        if (bitmap != null){
                            ivCode.setImageBitmap(bitmap);
                        }else {
                            ivCode.setImageResource(R.mipmap.ic_code_error);
                        }
                        // Clears any code already typed, since it belongs to the previous image,
                        // and this also disables Next through the watcher.
                        etCode.getEdittext().setText("");
                    }
                });
        addSubscription(s);
    }

    private void uploadEmailOrNumber() {
        // checkValidation runs first, so the field error animations appear even when no captcha
        // has loaded. The request is skipped either way.
        if (checkValidation()&&uniqueCode!= null) {
            getHelper().showLoading(this);
            final String email = etMobile.getEdittext().getText().toString().trim();
            String code = etCode.getEdittext().getText().toString().trim();
            Subscription s = RetrofitSourceData.getInstance()
                    .requestResetPasswordByEmailOrMobile(isChooseMobile,email, code,uniqueCode)
                    .subscribe(o -> {
                                L.d(TAG + "----requestResetPasswordByEmailOrMobile onYiSuccess ");
                                getHelper().dismissLoading();
                                Intent intent = new Intent(this, ResetPasswordSmsActivity2.class);
                                intent.putExtra("resetPasswrodEmail", email);
                                intent.putExtra("resetPasswordIsPhone", isChooseMobile);
                                startActivity(intent);
                                finish();
                            },
                            throwable -> {
                                L.d(TAG + "---requestResetPasswordByEmailOrMobile2----onFailure---throwable=" + throwable.getMessage());
                                getHelper().dismissLoading();
                                // Server errors with a code go to handleError. Any other throwable
                                // is shown as a generic error message.
                                if (throwable instanceof SnsRetrofitUtil.APIException) {
                                    SnsRetrofitUtil.APIException exception = (SnsRetrofitUtil.APIException) throwable;
                                    handleError(exception.code);
                                } else {
                                    getHelper().showErrorMsg(throwable);
                                }
                                throwable.printStackTrace();
                            });
            addSubscription(s);
        }
    }

    /**
     * Turns the server error code into a field error. For example, "-59995" becomes 1, which shows
     * the code error on the captcha field. An unknown code such as "-1" shows the unknown error
     * message with the code appended.
     */
    private void handleError(String code) {
        L.d(TAG + "----handleError code=" + code);
        int errorCode = -1;
        switch (code) {
            case "-59997":// 帐号不存在
                errorCode = 0;
                break;
            case "-59995":// 验证码错误
                errorCode = 1;
                break;
        }
        switch (errorCode) {
            case 0:
                etMobile.startErrorAnimation(getString(R.string.yi_user_error_email_not_exist));
                break;
            case 1:
                etCode.startErrorAnimation(getString(R.string.yi_user_error_code));
                break;
            default:
                getHelper().showMessage(getString(R.string.yi_user_error_unknown) + code);
                break;
        }
        // A new captcha is fetched after every API error, whatever the code.
        refreshCode();
    }

    /**
     * Returns an error message for a bad format, or null when the value matches the pattern for
     * the current mode.
     */
    private String checkEmailOrNumber(String emailOrNumber) {
        boolean isMatch = false;
        if (isChooseMobile) {
            isMatch = RegExpUtils.checkPhoneNumber(emailOrNumber);
        } else {
            isMatch = RegExpUtils.checkEmail(emailOrNumber);
        }
        if (!isMatch) {
            return getString(R.string.yi_user_error_email_format);
        }
        return null;
    }

    private boolean checkValidation() {
        boolean isValid = false;
        String emailOrNumber = etMobile.getEdittext().getText().toString().trim();
        String checkResult = checkEmailOrNumber(emailOrNumber);
        if (checkResult != null) {
            etMobile.startErrorAnimation(checkResult);
        } else {
            String code = etCode.getEdittext().getText().toString().trim();
            // The captcha must be exactly 4 characters after trimming. For example, " 12ab "
            // passes and "123" fails.
            if (code.length() != 4) {
                etCode.startErrorAnimation(getString(R.string.yi_user_error_code));
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * One watcher is shared by both fields, so an edit to either one re-checks both.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Checks the untrimmed text, so a field holding only spaces enables Next.
            // checkValidation then rejects it when Next is tapped.
            if (!TextUtils.isEmpty(etMobile.getEdittext().getText().toString()) &&
                    !TextUtils.isEmpty(etCode.getEdittext().getText().toString())) {
                btnNext.setEnabled(true);
            } else {
                btnNext.setEnabled(false);
            }
        }
    };
}
