/*
 * Shows the signed-in user's profile (name, mobile number or email, and avatar) and lets the user
 * log out, change the password or nickname, open account cancellation, and replace the avatar.
 * Avatar replacement runs through onActivityResult. A picked or camera image goes to square
 * cropping, and the cropped file goes to getUploadUrl. That method fetches an upload target,
 * doUpload sends the file there, and updateUserInfo records the new icon id. The urlId field
 * carries that id from the first response to the last request in the chain. The views are bound in
 * onCreate, so every handler here assumes onCreate has already run.
 */
package com.syvolin.car.camera.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.soundcloud.android.crop.Crop;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.login.CancellationActivity;
import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.event.LogoutEvent;
import com.syvolin.car.camera.event.UpdateUserInfoEvent;
import com.syvolin.car.camera.fragment.UploadUserIconFragment;
import com.syvolin.car.camera.model.SnsUser;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.car.camera.utils.GetPathFromUriForKitkatHelper;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.widget.LabelLayout;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.UserInfoModel;
import com.syvolin.snssdk.model.UserUpdateInfo;

import java.io.File;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public class UserSettingActivity extends BaseToolbarActivity {
    /**
     * Request code for the nickname editor; a successful result only re-reads the name from the
     * cached snsUser.
     */
    private static final int RESET_NAME_CODE = 10010;
    public static final int USER_CROP_REQUEST_CODE = 10011;

    /**
     * Requested together in userLogoClick; the avatar dialog opens only if all three are granted.
     */
    private static final String[] PERMISSION_CAMERA = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @BindView(R.id.ivUserImg)
    ImageView ivUserLogo;
    @BindView(R.id.tvNickName)
    TextView tvUserName;
    @BindView(R.id.tvTeL)
    TextView tvUserTel;
    @BindView(R.id.llMobilePassword)
    LinearLayout llMobilePassword;
    @BindView(R.id.rlUserLogo)
    RelativeLayout rlUserLogo;
    @BindView(R.id.igRight)
    ImageView igRight;
    @BindView(R.id.llTel)
    LinearLayout llAccount;
    @BindView(R.id.ll_switch)
    LabelLayout llSwitch;
    @BindView(R.id.ll_user_password)
    LabelLayout llUserPsw;

    /**
     * Cached in onCreate; the nickname refresh reads this same reference rather than asking
     * UserManager again.
     */
    private SnsUser snsUser;

    private UserUpdateInfo mUserUpdateInfo;

    /**
     * Written by the upload-url response and read inside doUpload's chain as the new icon value;
     * it is a field so that both callbacks share it.
     */
    private String urlId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        ButterKnife.bind(this);
        setTitle(R.string.user_info);
        // Assumes a signed-in user, because the returned object is dereferenced straight away.
        snsUser = UserManager.getInstance().getSnsUser();
        tvUserName.setText(snsUser.getName());
        // The China build shows the mobile number without the arrow; other builds show the email
        // with the arrow.
        if (AppUtil.isChinaApp()) {
            tvUserTel.setText(snsUser.getMobile());
            igRight.setVisibility(View.GONE);
        } else {
            tvUserTel.setText(snsUser.getEmail());
            igRight.setVisibility(View.VISIBLE);
        }
        llAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserSettingActivity.this, CancellationActivity.class);
                startActivity(intent);
            }
        });
        Glide.with(this).load(snsUser.getImg()).asBitmap().placeholder(R.drawable.user_place_holder).into(ivUserLogo);
        // Third-platform accounts get no password row and cannot tap the avatar, since both its
        // container and the image are disabled.
        llMobilePassword.setVisibility(snsUser.isThirdPlatform() ? View.GONE : View.VISIBLE);
        rlUserLogo.setEnabled(!snsUser.isThirdPlatform());
        ivUserLogo.setEnabled(!snsUser.isThirdPlatform());
    }

    /**
     * Takes a View so that it can serve as a layout click handler. With autoDismiss off, each
     * button callback must dismiss the dialog itself.
     */
    public void logout(View view) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.confirm_quit);
        builder.titleColorRes(R.color.black54);
        builder.positiveText(R.string.confirm);
        builder.positiveColorRes(R.color.primary);
        builder.negativeText(R.string.cancel);
        builder.negativeColorRes(R.color.primary);
        builder.autoDismiss(false);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                // The session is cleared before the login screen opens; then this screen finishes
                // and LogoutEvent tells bus listeners.
                UserManager.getInstance().logout(getApplicationContext());
                Intent intent = new Intent(UserSettingActivity.this, UserLoginYiActivity.class);
                startActivity(intent);
                finish();
                BusUtil.postEvent(new LogoutEvent());
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        // With this and autoDismiss off, only the two buttons close the dialog.
        builder.canceledOnTouchOutside(false);
        builder.build().show();
    }

    public void pswClick(View view) {
        Intent intent = new Intent(this, ResetPswActivity.class);
        startActivity(intent);
    }

    public void nickNameClick(View view) {
        Intent intent = new Intent(this, ResetNameActivity.class);
        // Started for a result so that onActivityResult can refresh the displayed name.
        startActivityForResult(intent, RESET_NAME_CODE);
    }

    public void userLogoClick(View view) {
        RxPermissions rxPermissions = new RxPermissions(this);
        // The callback gets true only when every permission in PERMISSION_CAMERA is granted; on a
        // refusal nothing happens.
        rxPermissions.request(PERMISSION_CAMERA).subscribe(aBoolean -> {
            if (aBoolean) {
                UploadUserIconFragment fragment = UploadUserIconFragment.newInstance();
                fragment.show(UserSettingActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only successful results are handled; a cancelled pick, capture, crop or name edit is
        // ignored.
        if (resultCode == RESULT_OK) {
            // A picked image is sent to beginCrop, whose result returns here as REQUEST_CROP and
            // is then uploaded.
            if (requestCode == Crop.REQUEST_PICK) {
                Uri pickedUri = result.getData();
                beginCrop(pickedUri);
            } else if (requestCode == Crop.REQUEST_CROP) {
                Uri outUri = Crop.getOutput(result);
                String imagePath = GetPathFromUriForKitkatHelper.getPath(this, outUri);
                File file = new File(imagePath);
                // The upload starts only if the cropped file is actually on disk.
                if (file.exists()) {
                    getUploadUrl(file);
                }
            } else if (requestCode == 10000) {
                // photo taken with the camera
                File file = new File(FileUtils.getStorageDirectory(this), "user_logo.jpg");
                Uri imageUri = Uri.fromFile(file);
                beginCrop(imageUri);
            } else if (requestCode == RESET_NAME_CODE) {
                tvUserName.setText(snsUser.getName());
            }
        }
    }

    /**
     * Crops to a square into the fixed cache file cropped, so each crop overwrites the last one;
     * the result returns with Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * Shows loading, then chains three requests: get the upload target, upload the file, then
     * update the user's icon. A failure at any step reaches onError, which hides loading and shows
     * the failure message. Success updates the cached user's image, reloads the avatar and posts
     * UpdateUserInfoEvent.
     */
    private void getUploadUrl(File file) {
        getHelper().showLoading(this);
        // The current time in milliseconds is passed as the request argument.
        Subscription subscription = RetrofitSourceData.getInstance().getHeadImgPic(String.valueOf(System.currentTimeMillis()))
                .flatMap(new Func1<ResponseBody, Observable<UserInfoModel>>() {
                    @Override
                    public Observable<UserInfoModel> call(ResponseBody responseBody) {
                        Observable observable;
                        try {
                            String string = responseBody.string();
                            JSONObject jsonObject = new JSONObject(string);
                            // Expects a result object holding urlId and url. If result is missing,
                            // optJSONObject returns null and the next call throws, which the catch
                            // turns into an error Observable.
                            urlId = jsonObject.optJSONObject("result").optString("urlId");
                            String url = jsonObject.optJSONObject("result").optString("url");
                            observable = doUpload(file, url);
                        } catch (Exception e) {
                            e.printStackTrace();
                            observable = Observable.error(e);
                        }
                        return observable;
                    }
                }).subscribe(new Subscriber<UserInfoModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                getHelper().dismissLoading();
                getHelper().showMessage(R.string.upload_failure);
            }

            @Override
            public void onNext(UserInfoModel userInfoModel) {
                getHelper().dismissLoading();
                getHelper().showMessage(R.string.upload_success);
                SnsUser snsUser = UserManager.getInstance().getSnsUser();
                snsUser.setImg(userInfoModel.realmGet$icon());
                Glide.with(UserSettingActivity.this).load(userInfoModel.realmGet$icon()).asBitmap().placeholder(R.drawable.user_place_holder).into(ivUserLogo);
                BusUtil.postEvent(new UpdateUserInfoEvent());
            }
        });
        addSubscription(subscription);
    }

    private Observable<UserInfoModel> doUpload(File file, String url) {
        // A null media type makes OkHttp send the raw file bytes with no Content-Type.
        RequestBody photoRequestBody = RequestBody.create(null, file);
        return RetrofitSourceData.getInstance().uploadUserImg(url, photoRequestBody)
                .flatMap(new Func1<ResponseBody, Observable<UserInfoModel>>() {
                    @Override
                    public Observable<UserInfoModel> call(ResponseBody responseBody) {
                        // Only the upload's success matters, so the body is closed unread to free
                        // the connection. The stored urlId, not the upload url, becomes the new
                        // icon value.
                        responseBody.close();
                        mUserUpdateInfo = new UserUpdateInfo();
                        mUserUpdateInfo.userIcon = urlId;
                        return updateUserInfo(mUserUpdateInfo);
                    }
                });
    }

    /**
     * Its emitted model is what onNext reads the new icon address from.
     */
    public Observable<UserInfoModel> updateUserInfo(UserUpdateInfo userUpdateInfo) {
        return RetrofitSourceData.getInstance().updateUserInfo(userUpdateInfo);
    }
}
