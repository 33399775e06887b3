/*
 * Shows the installed and downloaded firmware versions for the camera whose serial number arrives
 * in the launching intent, and drives pushing the downloaded firmware file to that camera. The
 * upload button and camera command events go to the presenter. The presenter reports back through
 * the view methods here: SD card checks, upload progress, success, and the various failure
 * dialogs. After a successful upload, a one-second countdown updates a snackbar and rotates tips
 * until it reaches zero, then shows the finished state. The flags isUpgrading and updateSuccess
 * decide how back presses and Wi-Fi disconnect events are handled at each stage.
 */
package com.syvolin.car.camera.activity;

import android.animation.Animator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.car.camera.event.UploadFWSuccessEvent;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.mvp.constract.FirmwareUpgradeConstract;
import com.syvolin.car.camera.mvp.presenter.FirmwareUpgradePresenterImpl;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.ForeNotificationUtil;
import com.syvolin.car.camera.utils.NetWorkSwitchHelper;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.widget.ProgressSnackbar;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.FirmwareDownloadedInfo;
import com.syvolin.carcamerabase.mvp.MvpToolbarActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class FirmwareUpgradeActivity extends MvpToolbarActivity<FirmwareUpgradePresenterImpl> implements View.OnClickListener,FirmwareUpgradeConstract.FirmwareUpgradeView {
    private static final String TAG = "FirmwareUpgradeActivity";

    @BindView(R.id.iv_title)
    ImageView ivTitle;

    @BindView(R.id.tvCameraName)
    TextView tvCameraName;

    @BindView(R.id.btnUpload)
    Button btnUpload;

    @BindView(R.id.tvNowVersionNo)
    TextView tvNowVersionNo;

    @BindView(R.id.tvNewVersionNo)
    TextView tvNewVersionNo;

    @BindView(R.id.tvVersionContent)
    TextView tvUpgradeContent;

    @BindView(R.id.tsUpgradeTip)
    TextSwitcher tsUpgradeTip;

    private CameraDevice mCameraDevice;
    private FirmwareDownloadedInfo mFirmwareDownloadInfo;
    /**
     * The first upload failure offers a retry dialog. Choosing retry clears this flag, so a second
     * failure shows the other dialog, which restores the button and offers the FAQ page instead.
     */
    private boolean uploadShouldRetry = true;
    private Snackbar mUpgradeSnackBar;
    private ProgressSnackbar mUploadSnackbar;
    /**
     * Posts the countdown runnable. Its callbacks are removed in onDestroy and in
     * showUpgradeSuccessTip, so the countdown stops touching views.
     */
    private Handler mHandler = new Handler();
    ArrayList<String> contentList = new ArrayList<>();
    //最大倒计时时间
    private int timeCount = 120;
    /**
     * True from the moment the upload snackbar appears until success or an acknowledged failure.
     * It blocks back navigation and suppresses the disconnect dialog.
     */
    private boolean isUpgrading = false;
    /**
     * Built in onCreate only when downloaded firmware info exists. The countdown cycles through
     * its entries.
     */
    private String[] upgradeTips = null;
    /**
     * Set once the upgrade finishes. After that, a camera Wi-Fi disconnect no longer opens the
     * disconnect dialog, because showUpgradeSuccessTip disconnects that Wi-Fi itself.
     */
    private boolean updateSuccess = false;
    private NetWorkSwitchHelper netWorkSwitchHelper;
    /**
     * Opened in the in-app web view after a successful network switch, or in an external viewer if
     * the switch fails.
     */
    private static final String FAQ_UPLOAD_FW_URL = "https://car-web.example/faq/59";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_firmware_upgrade);
        setContentView(R.layout.activity_firmware_upgrade);
        ButterKnife.bind(this);
        // Subscribes to bus events (command results and disconnects). The matching unregister is
        // in onDestroy.
        BusUtil.register(this);
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must run before initView, because the countdown snackbar's first text is built from
        // timeCount, e.g. 60 instead of 120.
        if(CameraStateUtil.getInstance().isC15()){
            timeCount = 60;
        }


        btnUpload.setOnClickListener(this);
        String deviceSn = getIntent().getStringExtra("deviceSn");
        // Both lookups use the same serial number. The firmware info decides whether the screen is
        // populated at all.
        mCameraDevice = CameraDeviceManager.getInstance().findDeviceByDeviceSn(deviceSn);
        mFirmwareDownloadInfo = CameraUtil.findFirmwareDownloadInfoByDeviceSn(deviceSn);
        // Without downloaded firmware info, the views, snackbars and tips stay unset. onClick
        // checks the same field before uploading.
        if(mFirmwareDownloadInfo != null){
            upgradeTips = new String[]{getString(R.string.firmware_upgrade_tip_1),
                    getString(R.string.firmware_upgrade_tip_2),
                    getString(R.string.firmware_upgrade_tip_3)};
            initView();

            contentList = new ArrayList<>(Arrays.asList(getString(R.string.uploaded_text_first),
                    getString(R.string.uploaded_text_second),getString(R.string.upload_success_reboot)));
        }



    }

    /**
     * Requires mFirmwareDownloadInfo and mCameraDevice to be non-null, since both are dereferenced
     * directly.
     */
    public void initView(){
        tvCameraName.setText(CameraUtil.getCameraName(this,mCameraDevice));
        tvNewVersionNo.setText(mFirmwareDownloadInfo.realmGet$firmwareVersion());
        tvNowVersionNo.setText(mCameraDevice.realmGet$deviceSwVersion());
        tvUpgradeContent.setText(mFirmwareDownloadInfo.realmGet$updateContent());
        // Lets long update notes scroll inside the text view instead of being cut off.
        tvUpgradeContent.setMovementMethod(new ScrollingMovementMethod());

        // The progress snackbar runs from 0 to a maximum of 100, so values passed to
        // updateUploadProgress are used as percentages.
        mUploadSnackbar = ProgressSnackbar.make(btnUpload, getString(R.string.firmware_uploading,0),
                Snackbar.LENGTH_INDEFINITE);
        mUploadSnackbar.setMaxProgressValue(100);
        mUploadSnackbar.setProgress(0);

        mUpgradeSnackBar = Snackbar.make(btnUpload,getString(R.string.remind_about,timeCount),
                Snackbar.LENGTH_INDEFINITE);

        // The switcher needs its view factory before any setText call can show text.
        tsUpgradeTip.setFactory(viewFactory);

        Animation in = AnimationUtils.loadAnimation(this,R.anim.slide_in_bottom);
        Animation out = AnimationUtils.loadAnimation(this,R.anim.slide_out_bottom);
        tsUpgradeTip.setInAnimation(in);
        tsUpgradeTip.setOutAnimation(out);

        // For C15 devices the app region picks between two images. The other models each get their
        // own image, with a generic fallback.
        if (mCameraDevice.isC15()) {
            if (AppUtil.isChinaApp()) {
                ivTitle.setImageResource(R.drawable.dash_car_pic_c15);
            } else {
                ivTitle.setImageResource(R.drawable.dash_car_pic_c16);
            }
        } else if (mCameraDevice.isC1C()) {
            ivTitle.setImageResource(R.drawable.dash_car_pic_c1c);
        } else if (mCameraDevice.isC1B()) {
            ivTitle.setImageResource(R.drawable.dash_car_pic_c1b);
        } else {
            ivTitle.setImageResource(R.drawable.dash_car_pic);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.btnUpload:
                    //do upload fw
                    if (mFirmwareDownloadInfo != null) {
                        // Hands the presenter the local path of the downloaded firmware file along
                        // with the clicked button.
                        mvpPresenter.uploadBtnAction(v, mFirmwareDownloadInfo.realmGet$savePath());
                    }
                    break;
                default:
                    break;
            }
    }


    @Override
    protected void onPause() {
        // Runs on every pause, not only when leaving the screen.
        mvpPresenter.unsubscribe();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it cannot update views after the activity is gone.
        mHandler.removeCallbacks(upgradeTimeCountRunnable);
        BusUtil.unregister(this);
        //取消屏幕常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * Command results from the camera are forwarded unchanged to the presenter.
     */
    @Subscribe
    public void checkCameraUploadResult(CarCameraCmdEvent carCameraCmdEvent){
        mvpPresenter.checkCameraUploadResult(carCameraCmdEvent);
    }
    @Override
    public void onBackPressed() {
       // While an upload is running, back only shows a wait message. Otherwise the presenter
       // restores the camera mode before the screen closes.
       if(!isUpgrading){
           mvpPresenter.changeModeBack();
           super.onBackPressed();
       }else{
           getHelper().showMessage(R.string.wait_update);
       }
    }

    @Subscribe
    public void onDisconnectEvent(CameraWifiDisconnectedEvent event){
        // During the upload only the progress snackbar is dismissed. Before success the dialog
        // closes the screen. After success the disconnect is expected and is ignored.
        if(isUpgrading){
            mUploadSnackbar.dismiss();
        }else if(!updateSuccess){
            showDisconnectDialog();
        }
    }

    public void showDisconnectDialog(){

        // If the dialog cannot be shown, the screen is closed directly.
        try{
            getHelper().showSingleButtonDialog(R.string.wifi_disconnected, R.string.ok, new MaterialDialogClickListener() {
                @Override
                public void onDialogNegativeClick(MaterialDialog dialog) {

                }

                @Override
                public void onDialogPositiveClick(MaterialDialog dialog) {
                    finish();
                }
            });
        }catch (Exception e){
            finish();
        }

    }

    /**
     * The TextSwitcher calls this to create each child view it alternates between when animating
     * tip changes.
     */
    private ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory(){
        @Override
        public View makeView() {
            View view = LayoutInflater.from(FirmwareUpgradeActivity.this).inflate(R.layout.upgrade_tip_textview,null);
            return view;

        }
    };

    /**
     * Starts at 0 to match the first tip set by showUpgradeTip, so the first rotation moves to the
     * second tip.
     */
    private int mCurrentSwitcherIndex = 0;

    /**
     * Each run removes one second. From 120, the ticks give 119, 118, 117, and the tip changes at
     * 117, 114 and every third second after, cycling index 1, 2, 0.
     */
    private Runnable upgradeTimeCountRunnable = new Runnable() {
        @Override
        public void run() {
            timeCount--;
            // Reaching zero ends the countdown without reposting and shows the finished state.
            if(timeCount<=0){
                showUpgradeSuccessTip();
            }else{
                mUpgradeSnackBar.setText(getString(R.string.remind_about,timeCount));
                if(timeCount%3==0){
                    mCurrentSwitcherIndex = (++mCurrentSwitcherIndex)%upgradeTips.length;
                    tsUpgradeTip.setText(upgradeTips[mCurrentSwitcherIndex]);
                }
                mHandler.postDelayed(this,1000);
                L.d("handler timeCount : "+timeCount);
            }
        }
    };

    @Override
    protected FirmwareUpgradePresenterImpl createPresenter() {
        return new FirmwareUpgradePresenterImpl(this);
    }

    /**
     * Switches back to the default network, then opens the FAQ list for the current language and
     * closes this screen.
     */
    public void showUploadError() {
        NetWorkSwitchHelper mNetWorkSwitchHelper = new NetWorkSwitchHelper(this);
        mNetWorkSwitchHelper.doSwitchNetworkDefault(new NetWorkSwitchHelper.SwitchNetworkListener(){

            @Override
            public void onSwitchNetworkSuccess() {
                // Locale text such as "en_US" is used as is, unless the client is in China mode,
                // which forces "zh_cn".
                String lang = Locale.getDefault().toString();
                if (URLHttpClient.isCn) {
                    lang = "zh_cn";
                }
                String url=URLHttpClient.FAQ_URL + "faqType/onoff/list/"+lang;
                WebViewActivity.launch(FirmwareUpgradeActivity.this, getString(R.string.title_firmware_upgrade), url);
                finish();
            }

            @Override
            public void onSwitchNetworkStart() {

            }

            @Override
            public void onSwitchNetworkCancel() {

            }

            @Override
            public void onSwitchNetworkFail() {

            }
        });
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean checkSDStatus(View v) {
        if (((Button) v).getText()
                .equals(getString(R.string.back_home))) {
            BusUtil.postEvent(new UploadFWSuccessEvent());
            finish();
            return false;
        } else {
            // On the true path the loading indicator is left showing. showUploadSnackbar or
            // sdCardNotEnoughTip dismisses it later.
            getHelper().showLoading(this);
            // Without a camera session, the camera Wi-Fi is disconnected and the upload does not
            // start.
            if(!CameraStateUtil.getInstance().isSessionStart) {
                WifiHelper.getInstance().disconnectCameraWifi();
                getHelper().dismissLoading();
                return false;
            } else if (!CameraStateUtil.getInstance().getCameraInfo().hasSDCard()) {
                getHelper().dismissLoading();
                getHelper().showMessage(R.string.please_insert_sd);
                return false;
            }
        }

        return true;
    }


    @Override
    public void firmwareAlreadyDeleteTip() {
        getHelper().showDialog(R.string.fw_deleted, R.string.wait_moment, R.string.download_now, new MaterialDialogClickListener() {
            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {
                finish();
            }

            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                //下载固件
                Intent intent = new Intent(FirmwareUpgradeActivity.this, FirmwareDownloadActivity.class);
                intent.putExtra("deviceSn",mCameraDevice.realmGet$deviceSn());
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void updateUploadProgress(int progress) {
        // Negative progress values are ignored. For example, 42 updates the snackbar bar and text
        // and the foreground notification to the 42 message.
        if(progress>=0) {
            // The snackbar only exists when initView ran, i.e. when firmware info was found.
            if (mUploadSnackbar != null) {
                mUploadSnackbar.setProgress(progress);
                mUploadSnackbar.setText(getString(R.string.firmware_uploading, progress));
            }
            ForeNotificationUtil.startForeNotification(this,getString(R.string.firmware_uploading,progress));
        }
    }

    @Override
    public void showUploadSnackbar() {
        // dismiss dialog
        getHelper().dismissLoading();
        // Set before the fade starts, so back presses are blocked immediately.
        isUpgrading=true;
        btnUpload.animate().alpha(0.0f).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                btnUpload.setVisibility(View.GONE);
                mUploadSnackbar.show();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    @Override
    public void showUploadSuccessTip() {
        // The countdown snackbar and the first tip appear 200 ms later. The first countdown tick
        // follows one second after this call.
        mUploadSnackbar.dismiss();
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                mUpgradeSnackBar.show();
                showUpgradeTip();
            }
        },200);
        mHandler.postDelayed(upgradeTimeCountRunnable, 1000);
    }

    /**
     * Waits another 200 ms before showing the first tip, which matches mCurrentSwitcherIndex 0.
     */
    private void showUpgradeTip(){
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                tsUpgradeTip.setVisibility(View.VISIBLE);
                tsUpgradeTip.setText(getString(R.string.firmware_upgrade_tip_1));
            }
        },200);
    }

    @Override
    public void sdCardNotEnoughTip() {
        getHelper().dismissLoading();
        getHelper().showMessage(R.string.sd_not_enough);
        ForeNotificationUtil.stopForeNotification(this);
    }



    @Override
    public void showUploadFailTip() {
        // Records a failed upload statistic before any dialog is chosen.
        HashMap<String, String> uDataMap = new HashMap<String, String>();
        uDataMap.put("result", "fail");
        UmengStatistic.onUMengEvent(this,"FwUploadNotice_v2",uDataMap);
        // If the camera Wi-Fi is already gone, only a dialog that closes the screen is offered.
        if(!WifiHelper.getInstance().isCameraWifiConnected(this)){
            getHelper().showSingleButtonDialog(R.string.wifi_disconnected,R.string.ok,new MaterialDialogClickListener(){

                @Override
                public void onDialogNegativeClick(MaterialDialog dialog) {

                }

                @Override
                public void onDialogPositiveClick(MaterialDialog dialog) {
                    finish();
                }
            });
        }else{

            if(uploadShouldRetry){
                L.d("showUploadFailTip uploadShouldRetry=true");
                getHelper().showDialog(R.string.upload_failure_title, R.string.cancel, R.string.upload_failure_right_1, new MaterialDialogClickListener() {
                    @Override
                    public void onDialogNegativeClick(MaterialDialog dialog) {
                        mvpPresenter.changeModeBack();
                        finish();
                    }

                    @Override
                    public void onDialogPositiveClick(MaterialDialog dialog) {
                        // Cleared before the new upload, so a second failure shows the other
                        // dialog. The bar restarts at 0.
                        uploadShouldRetry = false;
                        mUploadSnackbar.setProgress(0);
                        mvpPresenter.doUpload(mFirmwareDownloadInfo.realmGet$savePath());
                    }
                });
            }else{

                L.d("showUploadFailTip uploadShouldRetry=false");
                getHelper().showDialogWithTitle(R.string.upload_failure_title, R.string.upload_failure_message, R.string.cancel, R.string.upload_failure_right_2, new MaterialDialogClickListener() {
                    @Override
                    public void onDialogNegativeClick(MaterialDialog dialog) {
                        mvpPresenter.changeModeBack();
                        finish();
                    }

                    @Override
                    public void onDialogPositiveClick(MaterialDialog dialog) {
                      // Puts the button back at full opacity and unblocks back navigation before
                      // switching networks to open the FAQ page.
                      isUpgrading = false;
                      mUploadSnackbar.dismiss();
                      btnUpload.setAlpha(1.0f);
                      btnUpload.setVisibility(View.VISIBLE);
                      showSwitchDialog();
                    }
                });
            }

            // Stops the progress notification after either retry or fallback dialog is shown.
            ForeNotificationUtil.stopForeNotification(this);
        }
    }

    @Override
    public void showUpgradeSuccessTip() {
        // updateSuccess is set before the Wi-Fi disconnect below, so the resulting disconnect
        // event is ignored.
        isUpgrading = false;
        updateSuccess = true;
        mHandler.removeCallbacks(upgradeTimeCountRunnable);
        mUpgradeSnackBar.dismiss();
        WifiHelper.getInstance().disconnectCameraWifi();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // With this text, the next button click goes to checkSDStatus's return-home branch.
        btnUpload.setText(R.string.back_home);
        btnUpload.setVisibility(View.VISIBLE);
        // Clears the fade-out listener from showUploadSnackbar. Otherwise that listener would hide
        // the button again and reshow the progress snackbar when this fade-in ends.
        btnUpload.animate().setListener(null).setStartDelay(200).alpha(1.0f).setDuration(200).start();
    }

    @Override
    public void showPowerNotEnoughTip() {
        getHelper().showCameraSingleButtonDialog(R.string.please_connect_power,R.string.ok,new MaterialDialogClickListener(){

            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {

            }

            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                finish();
            }
        });
        ForeNotificationUtil.stopForeNotification(this);
    }


    @Override
    public void showUpgradeFailureDialog() {
        getHelper().showCameraSingleButtonDialog(R.string.upgrade_failure,R.string.ok,new MaterialDialogClickListener(){
            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {

            }

            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                // The same event as the "back home" button is posted; isUpgrading is cleared so
                // that back navigation leaves the screen.
                BusUtil.postEvent(new UploadFWSuccessEvent());
                isUpgrading = false;
                onBackPressed();
            }
        });
        ForeNotificationUtil.stopForeNotification(this);
    }

    @Override
    public void showSwitchDialog() {
        // Created once and reused across calls.
        if(netWorkSwitchHelper==null){
            netWorkSwitchHelper = new NetWorkSwitchHelper(this);
        }
        netWorkSwitchHelper.doSwitchNetworkDefault(new NetWorkSwitchHelper.SwitchNetworkListener(){
            @Override
            public void onSwitchNetworkSuccess() {
                // Either outcome opens the upload FAQ page and closes this screen. The in-app web
                // view is used on success; on failure the system viewer is tried instead, and an
                // exception is caught (printed) when no app can open it.
                WebViewActivity.launch(FirmwareUpgradeActivity.this, getString(R.string.upload_firmware_sd), FAQ_UPLOAD_FW_URL);
                finish();
            }

            @Override
            public void onSwitchNetworkStart() {

            }

            @Override
            public void onSwitchNetworkCancel() {

            }

            @Override
            public void onSwitchNetworkFail() {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(FAQ_UPLOAD_FW_URL);
                    intent.setData(content_url);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                finish();
            }
        });
    }
}
