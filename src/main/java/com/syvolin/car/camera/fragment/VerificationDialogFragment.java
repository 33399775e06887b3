/*
 * Shows a non-cancelable dialog that loads an image captcha and, once the user types it, requests
 * an SMS code for the given mobile number. `newInstance` stores the number in the arguments.
 * `onCreateView` sizes and binds the dialog, then calls `refreshCode` to download the captcha
 * image and its `uniqueCode`. OK submits the typed text together with `uniqueCode` through
 * `doGetSmsValidationCode`. On success it dismisses and notifies the listener; on error it maps
 * the server code to a toast and may reload the captcha. `uniqueCode` links the two calls: it is
 * written on a background thread by `refreshCode` and read on click, and while it is null,
 * submission does nothing.
 */
package com.syvolin.car.camera.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.listener.VerificationDialogClickListener;
import com.syvolin.snssdk.utils.Base64;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.SnsRetrofitUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VerificationDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "VerificationDialogFragment||";
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.tvOk)
    TextView tvOk;
    @BindView(R.id.ivVerifyCode)
    ImageView ivVerifyCode;
    @BindView(R.id.etVerifyCodeInput)
    EditText etVerifyCodeInput;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    private VerificationDialogClickListener mListener;
    /**
     * Id of the captcha image currently shown; null whenever the last load failed, which blocks
     * submission.
     */
    private String uniqueCode = null;

    private String mobile;

    public static final String MOBILE_NUM = "mobile_num";

    public static VerificationDialogFragment newInstance(String mobile) {
        VerificationDialogFragment dialog = new VerificationDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MOBILE_NUM, mobile);
        dialog.setArguments(bundle);
        // Back press and outside touches will not close the dialog; only Cancel, a successful
        // request or the "-40121" response dismiss it.
        dialog.cancelable(false);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 lets `DialogFragment` pick its default theme for the no-title style.
        int style = STYLE_NO_TITLE, theme = 0;
        setStyle(style, theme);

        if (getArguments() != null) {
            mobile = getArguments().getString(MOBILE_NUM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 96% of the screen, rounded: a 1080-pixel screen gives 1036.8, which rounds
            // to 1037.
            lp.width = (int) Math.round(ScreenUtil.screenWidth * 0.96);
            window.setAttributes(lp);
        }
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_verification_dialog, container);

        ButterKnife.bind(this, view);

        ivVerifyCode.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        etVerifyCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // OK becomes enabled only from four typed characters upward, so "abc" keeps it
                // disabled and "abcd" enables it.
                tvOk.setEnabled(s.length() > 3);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Loads the first captcha as soon as the views are bound, since `refreshCode` touches
        // `pbLoading`, `ivVerifyCode` and `etVerifyCodeInput`.
        refreshCode();

        return view;
    }

    /**
     * Both setters store the same listener and return this for chaining, so whichever is called
     * last wins.
     */
    public VerificationDialogFragment setDialogClickListener(VerificationDialogClickListener mListener) {
        this.mListener = mListener;
        return this;
    }

    public VerificationDialogFragment setVerificationDialogClickListener(VerificationDialogClickListener listener) {
        mListener = listener;
        return this;
    }

    public VerificationDialogFragment cancelable(boolean cancelable) {
        this.setCancelable(cancelable);
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvOk) {
            // Input is trimmed, so four spaces enable OK but still fall into the empty-code toast.
            String code = etVerifyCodeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showToastShort(R.string.yi_user_error_validation_code_empty);
            } else {
                doGetSmsValidationCode(mobile, code);
            }

        } else if (id == R.id.ivVerifyCode) {
            refreshCode();
        } else if (id == R.id.tvCancel) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * 刷新验证码
     */
    private void refreshCode() {
        L.d("onClick refreshCode iN");
        pbLoading.setVisibility(View.VISIBLE);
        // The request and the map step run on a new thread; results are delivered on the main
        // thread, where the views are updated. A parse or decode failure is caught inside the map
        // and arrives as a null bitmap in `onNext`, not in `onError`.
        RetrofitSourceData.getInstance().getValidationCode().subscribeOn(Schedulers.newThread()).map(new Func1<ResponseBody, Bitmap>() {
            @Override
            public Bitmap call(ResponseBody responseBody) {
                try {
                    Bitmap resultBitmap = null;
                    JSONObject jo = new JSONObject(responseBody.string());
                    String code = jo.optString("code");
                    JSONObject result = jo.optJSONObject("result");
                    // Only a response whose "code" field is "1" is decoded. `uniqueCode` is
                    // updated only when the Base64 image actually decodes to a bitmap; every other
                    // outcome sets it to null.
                    if ("1".equals(code)) {
                        byte[] bytes = Base64.decode(result.optString("valCode"));
                        resultBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        L.d("result bitmap:" + (resultBitmap != null));
                        if (null != resultBitmap) {
                            uniqueCode = result.optString("uniqueCode");
                            return resultBitmap;
                        } else {
                            uniqueCode = null;
                        }
                    } else {
                        uniqueCode = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uniqueCode = null;
                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                L.d(TAG + "-------onClick refreshCode onFailure");
                pbLoading.setVisibility(View.INVISIBLE);
                ivVerifyCode.setImageResource(R.mipmap.ic_code_error);
                // Clearing the input also disables OK again through the text watcher, since the
                // length drops to zero.
                etVerifyCodeInput.setText("");
            }

            @Override
            public void onNext(Bitmap response) {
                pbLoading.setVisibility(View.INVISIBLE);
                if (response != null) {
                    ivVerifyCode.setImageBitmap(response);
                } else {
                    ivVerifyCode.setImageResource(R.mipmap.ic_code_error);
                }
                // Every load, successful or not, clears the old answer so it cannot be submitted
                // against a new captcha.
                etVerifyCodeInput.setText("");
            }
        });
    }

    /**
     * Does nothing when `uniqueCode` is null, such as when no captcha has loaded yet. On success,
     * it dismisses before notifying the listener with an empty result string.
     */
    public void doGetSmsValidationCode(String mobile, String client_code) {

        if (uniqueCode != null) {
            RetrofitSourceData.getInstance().getSmsValidationCode(mobile, client_code, uniqueCode).subscribe(o -> {
                dismiss();
                if (mListener != null) {
                    mListener.onGetResult(VerificationDialogFragment.this, "");
                }
            }, throwable -> {
                L.d(TAG + "doGetSmsValidationCode----onYiFailure---AppException=" + throwable.getMessage());
                if (throwable instanceof SnsRetrofitUtil.APIException) {
                    SnsRetrofitUtil.APIException apiException = (SnsRetrofitUtil.APIException) throwable;
                    String tipStrand = apiException.code;
                    // This code gets a toast and a fresh captcha, which also clears the input.
                    // "-40121" instead closes the dialog. Every other API code, timeout,
                    // connection failure or other error only shows the generic toast.
                    if ("-40120".equals(tipStrand)) {//动态校验码错误
                        showToastShort(R.string.yi_user_error_sms_validation_code);
                        refreshCode();//手机号有效，验证码错误，则需要重新获取动态码
                    } else if ("-40121".equals(tipStrand)) {
                        dismiss();//手机号已经绑定，所以请直接登录
                        showToastShort(R.string.yi_user_error_mobile_registered);
                    } else {
                        showToastShort(R.string.yi_user_error_unknown);
                    }
                } else if (throwable instanceof SocketTimeoutException) {
                    showToastShort(R.string.yi_user_error_unknown);
                } else if (throwable instanceof ConnectException) {
                    showToastShort(R.string.yi_user_error_unknown);
                } else {
                    showToastShort(R.string.yi_user_error_unknown);
                }
                throwable.printStackTrace();
            });
        }
    }

    /**
     * Skips the toast when the fragment is no longer attached, for example when a network callback
     * arrives after the dialog was closed.
     */
    private void showToastShort(int res) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(res), Toast.LENGTH_SHORT).show();
        }
    }


}
