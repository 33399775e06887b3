/*
 * Lets the signed-in user change their display name. The field is prefilled and hinted with the
 * current name from UserManager, and commitClick checks the trimmed input and sends it with
 * RetrofitSourceData.updateUserInfo. On success it stores the name the server returned, posts
 * UpdateUserInfoEvent on the bus, returns RESULT_OK and closes. On failure it only shows a
 * message, and the screen stays open for another try.
 */
package com.syvolin.car.camera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.UpdateUserInfoEvent;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.widget.EdittextLayout;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.UserInfoModel;
import com.syvolin.snssdk.model.UserUpdateInfo;

import rx.Subscriber;

public class ResetNameActivity extends BaseToolbarActivity {


    @BindView(R.id.etlName)
    EdittextLayout etlName;
    @BindView(R.id.btnCommit)
    Button btnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_name);
        ButterKnife.bind(this);
        setTitle(R.string.reset_name_title);
        // Needs a signed-in user, because getSnsUser() is dereferenced with no null check.
        etlName.getEdittext().setText(UserManager.getInstance().getSnsUser().getName());
        etlName.getEdittext().setHint(UserManager.getInstance().getSnsUser().getName());

    }


    public void commitClick(View view) {
        // Trimming first means input of only spaces counts as empty and gets the error animation,
        // with no request sent.
        String name = etlName.getEdittext().getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            etlName.startErrorAnimation(getString(R.string.name_null_error));
        } else {
            // The loading indicator shown here is dismissed in both onError and onNext, so each
            // outcome clears it.
            getHelper().showLoading(this);
            UserUpdateInfo userUpdateInfo = new UserUpdateInfo();
            userUpdateInfo.userName = name;
            RetrofitSourceData.getInstance().updateUserInfo(userUpdateInfo).subscribe(new Subscriber<UserInfoModel>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    ThrowableExtension.printStackTrace(e);
                    getHelper().dismissLoading();
                    getHelper().showMessage(R.string.update_failure);
                }

                @Override
                public void onNext(UserInfoModel userInfoModel) {
                    L.d("onNext : " + userInfoModel.realmGet$name());
                    getHelper().dismissLoading();
                    getHelper().showMessage(R.string.update_success);
                    // The cached user takes the name the server returned, not the typed text, so
                    // local state matches what was accepted.
                    UserManager.getInstance().getSnsUser().setName(userInfoModel.realmGet$name());
                    // Lets other screens that show the user's details refresh after the change.
                    BusUtil.postEvent(new UpdateUserInfoEvent());
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        }
    }
}
