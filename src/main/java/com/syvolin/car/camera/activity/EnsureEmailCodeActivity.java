/*
 * Tells a newly registered user that an activation email was sent to the address passed in the
 * intent, shows that address in black, and lets the user ask for the email again. The email and
 * password extras are both needed for the resend request.
 */
package com.syvolin.car.camera.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;

import rx.Subscriber;
import rx.Subscription;

/**
 * 注册时，激活邮件说明页
 */
public class EnsureEmailCodeActivity extends BaseToolbarActivity{

    private String email;
    private String password;

    @BindView(R.id.tvEnsureContent)
    TextView tvEnsureContent;
    @BindView(R.id.tvResendEmail)
    TextView tvResendEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ensure_email_code);
        ButterKnife.bind(this);
        setTitle("");
        email = getIntent().getStringExtra("email");
        password = getIntent().getStringExtra("password");
        String tvContent = String.format(getString(R.string.ensure_email_content), email);
        tvEnsureContent.setText(tvContent);
        SpannableString span = new SpannableString(tvEnsureContent.getText());
        int start = tvContent.indexOf("(") + 1;
        int end = tvContent.indexOf(")");
        span.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvEnsureContent.setText(span);
    }

    @OnClick(R.id.tvResendEmail)
    public void onResendEmail(){
        // The loading indicator stays up until the request answers. Success hides the resend link
        // so it cannot be used again, while an error only dismisses the indicator and leaves the
        // link usable.
        getHelper().showLoading(this);
        Subscription subscription = MirrorAPISourceData.getInstance().resendEmail(email, password)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        getHelper().dismissLoading();
                    }

                    @Override
                    public void onNext(Object o) {
                        getHelper().dismissLoading();
                        tvResendEmail.setVisibility(View.GONE);
                    }
                });
        addSubscription(subscription);
    }
}
