/*
 * Reads the camera's current Wi-Fi name and password, shows them in the view, checks edits and
 * sends new values to the camera, keeping the locally stored CameraDevice record in step.
 * subscribe must run first: it loads mCameraDevice and sets nowSSID and nowPsw, which checkError,
 * updateRealmCameraDevice and isMacAddressCorrect depend on. A change is sent in one of two ways,
 * chosen in startToChangeWifiSetting: one combined request, or a chain of SSID request, password
 * request, local save and Wi-Fi restart. Every Rx call runs on the io scheduler, delivers on the
 * main thread, and is registered with CompositeSubscriptionHelper under this presenter so that
 * unsubscribe can cancel it.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.mvp.constract.SSIDInfoSettingConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.DeviceUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.realm.RealmHelper;

import io.realm.Realm;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * SSID&PSW
 */

public class SSIDInfoSettingPresenter implements SSIDInfoSettingConstract.Presenter {
    private final SSIDInfoSettingConstract.View view;
    /**
     * Values last read from the camera in subscribe; checkError uses them as the baseline for
     * spotting an unchanged form.
     */
    private String nowSSID;
    private String nowPsw;
    private Context context;
    /**
     * Unmanaged copy of the stored device record, so it can be read and changed after its Realm is
     * closed; it is assigned only in subscribe.
     */
    private CameraDevice mCameraDevice;

    public SSIDInfoSettingPresenter(@NonNull SSIDInfoSettingConstract.View view,Context context) {
        // Fails fast with an exception when view is null; context is stored without a check.
        this.view = $Gson$Preconditions.checkNotNull(view);
        this.context = context;
    }

    @Override
    public void subscribe() {
        WifiHelper.getInstance().isCameraWifiConnected(context);
        // Reads the current device serial from Setting under a fixed key, then loads the
        // CameraDevice row with that serial.
        String devicesn=Setting.getInstance().get("3037");
        Realm realm=Realm.getDefaultInstance();
        // copyFromRealm detaches the record, so it stays usable after realm.close() on the next
        // line.
        mCameraDevice=realm.copyFromRealm(realm.where(CameraDevice.class).equalTo("deviceSn",devicesn).findFirst());
        realm.close();
        // doOnNext comes before observeOn, so this Realm write runs on the io thread chosen by
        // subscribeOn. That is why the callback opens and closes its own Realm instance.
        Subscription subscription=CameraSourceDataUtil.getSourceData().getSSIDPwd().doOnNext(new Action1<CameraWifi>() {
            @Override
            public void call(CameraWifi cameraWifi) {
                Realm realm=Realm.getDefaultInstance();
                try {
                    realm.beginTransaction();
                    mCameraDevice.realmSet$wifiSsid(cameraWifi.realmGet$ssid());
                    mCameraDevice.realmSet$wifiPsw(cameraWifi.realmGet$password());
                    realm.copyToRealmOrUpdate(mCameraDevice);
                    realm.commitTransaction();
                } finally {
                    // If copyToRealmOrUpdate or the commit throws, the open transaction is
                    // cancelled before close, so the Realm is not left in the middle of a
                    // transaction.
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    realm.close();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CameraWifi>() {
            @Override
            public void onStart() {
                super.onStart();
                view.showProgressLoading(R.string.camera_wifi_setting_get_wifi_msg);
            }
            @Override
            public void onCompleted() {
                // Runs on the main thread after the write has finished; these two values become
                // the baseline for checkError.
                nowSSID=mCameraDevice.realmGet$wifiSsid();
                nowPsw=mCameraDevice.realmGet$wifiPsw();
                if (view.isActive()) {
                    view.setSsidText(mCameraDevice.realmGet$wifiSsid());
                    // Puts the cursor at the end of the name, for example after the 8th character
                    // of an 8-character SSID.
                    view.setSsidSelection(nowSSID.length());
                    view.setPsw(nowPsw);
                    view.dismissProgressLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure only the loading indicator is cleared; nowSSID and nowPsw stay unset,
                // so checkError later compares against empty strings.
                view.dismissProgressLoading();
                e.printStackTrace();
            }

            @Override
            public void onNext(CameraWifi cameraWifi) {

            }
        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this,subscription);
    }

    @Override
    public void unsubscribe() {
        CompositeSubscriptionHelper.getInstance().unsubscribe(this);
    }

    /**
     * Last step of the two-request path: asks the camera to restart Wi-Fi. On success it clears
     * the setting flag through setCameraWifiSettingConfig(false) and passes the result to the
     * view; only the error branch dismisses the loading indicator here.
     */
    public void restartWifi(){
        Subscription subscription=CameraSourceDataUtil.getSourceData().restartWifi()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result ->{
            if(view.isActive()){
                ConfigPreferenceUtil.getInstance().setCameraWifiSettingConfig(false);
                view.restartWifiSuccess(result);
            }
        },throwable -> {
            if(view.isActive()){
                view.dismissProgressLoading();
            }
        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this,subscription);
    }

    /**
     * Starts the two-request path: shows progress and sends the new SSID. The password is sent
     * through setWifiPsw only after the camera accepts the SSID, and both values are passed along
     * so they can be saved together.
     */
    public void setWifiSsid(String newSsid,String newPsw){
        view.showProgressLoading(R.string.camera_wifi_setting_change_waitting_msg);
        Subscription subscription=CameraSourceDataUtil.getSourceData().setWifiSsid(newSsid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result ->{
            if(view.isActive()){
                setWifiPsw(newSsid,newPsw);
            }
        },throwable -> {
            if(view.isActive()){
                view.dismissProgressLoading();
            }
        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this,subscription);
    }

    /**
     * After the password is accepted, the local record is updated with both values and then
     * restartWifi is requested. The stored values therefore change only once both camera requests
     * have succeeded.
     */
    public void setWifiPsw(String newSsid,String newPsw){
        Subscription subscription=CameraSourceDataUtil.getSourceData().setWifiPsw(newPsw)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result ->{
            if(view.isActive()){
                updateRealmCameraDevice(newSsid,newPsw);
                restartWifi();
            }
        },throwable -> {
            if(view.isActive()){
                view.dismissProgressLoading();
            }
        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this,subscription);
    }

    /**
     * Changes the unmanaged copy and saves it through RealmHelper; nowSSID and nowPsw keep their
     * earlier values.
     */
    private void updateRealmCameraDevice(String newSsid,String newPsw){
        mCameraDevice.realmSet$wifiPsw(newPsw);
        mCameraDevice.realmSet$wifiSsid(newSsid);
        RealmHelper.getInstance().saveToRealm(mCameraDevice);
    }

    /**
     * Single-request path: SSID and password go in one call. On success the record is saved and
     * the view is notified in the same way as after restartWifi, with no separate restart request.
     */
    public void setWifiSsidAndPsw(String newSsid,String newPsw){
        view.showProgressLoading(R.string.camera_wifi_setting_change_waitting_msg);
        Subscription subscription=CameraSourceDataUtil.getSourceData().setWifiSsidAndPsw(newSsid,newPsw)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result ->{
            if(view.isActive()){
                updateRealmCameraDevice(newSsid,newPsw);
                ConfigPreferenceUtil.getInstance().setCameraWifiSettingConfig(false);
                view.restartWifiSuccess(result);
            }
        },throwable -> {
            if(view.isActive()){
                view.dismissProgressLoading();
            }
        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this,subscription);
    }
    /**
     * @return  检测是否有错
     */
    @Override
    public boolean checkError(){
        // Returns true only when the form differs from the stored values and both fields match
        // WifiHelper's patterns. The first check that fails sets the error text, and the later
        // checks are skipped.
        boolean isRight=false;
        // If either stored value is missing, both are set to empty so that the equals calls below
        // cannot hit null. For example, nowSSID "CamA" with nowPsw null becomes "" and "", and any
        // non-empty input then counts as a change.
        if(TextUtils.isEmpty(nowSSID)||TextUtils.isEmpty(nowPsw)) {
            nowPsw="";
            nowSSID="";
        }
        String newPsw = view.getPsw();
        String newSsid = view.getSsid();
        // The form counts as unchanged only when both fields are equal; editing just one of them
        // is a change.
        if (nowSSID.equals(newSsid) && nowPsw.equals(newPsw)) {
            view.setTvErrorVisibility(View.VISIBLE);
            view.setTvErrorText(R.string.no_change);
        } else if (!WifiHelper.isPatternSsid(newSsid)) {
            view.setTvErrorVisibility(View.VISIBLE);
            view.setTvErrorText(R.string.ssid_not_pat);
        } else if (!WifiHelper.isPatternPsw(newPsw)) {
            view.setTvErrorVisibility(View.VISIBLE);
            view.setTvErrorText(R.string.password_not_pat);
        } else {
            isRight=true;
        }
        return isRight;
    }

    @Override
    public void startToChangeWifiSetting(){
        String newPsw = view.getPsw();
        String newSsid = view.getSsid();
        // Checks the patterns again but not the no-change rule; invalid input makes this method do
        // nothing.
        if (WifiHelper.isPatternPsw(newPsw) && WifiHelper.isPatternSsid(newSsid)) {
            view.setTvErrorVisibility(View.INVISIBLE);
            // isC15 picks the combined request; any other camera gets the SSID-then-password
            // chain.
            if(CameraStateUtil.getInstance().isC15()){
                setWifiSsidAndPsw(newSsid,newPsw);
            }else{
                setWifiSsid(newSsid,newPsw);
            }
        }
    }

    @Override
    public boolean isMacAddressCorrect() {
        // Reads the MAC from the record loaded in subscribe, so subscribe must have run before
        // this is called.
        return DeviceUtil.isMacAddressCorrect(mCameraDevice.realmGet$deviceMac());
    }
}
