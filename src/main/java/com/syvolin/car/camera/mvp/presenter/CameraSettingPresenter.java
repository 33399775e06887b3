/*
 * Shows the camera settings screen. It builds a list of SettingItem rows from the cached Setting
 * store, choosing rows by device model and app region. When a row changes, it sends the matching
 * command to the camera and keeps the list in step with the result. subscribe registers on the
 * event bus and loads at once if a camera session has started; otherwise loading waits for
 * C1XConnectSuccessEvent. Each command runs on an io thread and delivers on the main thread, and
 * its Subscription is filed in CompositeSubscriptionHelper under this presenter. The items list,
 * the last changed item, hasSDCard and cameraDevice are shared by the handlers, and a failed
 * change is rolled back to the value held in Setting.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.internal.$Gson$Preconditions;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.FirmwareUpgradeActivity;
import com.syvolin.car.camera.activity.SSIDInfoSettingSActivity;
import com.syvolin.car.camera.event.SDFormatEvent;
import com.syvolin.car.camera.event.SettingItemChangedEvent;
import com.syvolin.car.camera.event.UploadFWSuccessEvent;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.C1XConnectSuccessEvent;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.model.SettingItem;
import com.syvolin.car.camera.model.SettingOption;
import com.syvolin.car.camera.mvp.constract.CameraSettingConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.service.GPSProviderService;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.VersionUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.FirmwareDownloadedInfo;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.BusUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every camera request here shows the view's loading state first and hides it again in the result
 * or error handler, except the GPS check in onEvent, which only hides it.
 */
public class CameraSettingPresenter implements CameraSettingConstract.Presenter{
    /**
     * Set in loadSetting from the camera info and passed to the reset, stop-video, ADAS and video
     * quality commands; it stays false until a load has run.
     */
    private boolean hasSDCard;
    /**
     * Found by the serial read in loadSetting. The non-C1Z list branch and the ADAS and video
     * quality paths call model checks on it, so a device must have been found before those run.
     */
    private CameraDevice cameraDevice;
    private String deviceSn;
    /**
     * Stays empty, and fwFile stays null, until getNewestVersion finds a downloaded firmware
     * record for the current serial.
     */
    private String newFwVersion = "";
    private File fwFile;
    /**
     * The same list instance is cleared and refilled on every rebuild, so the reference the view
     * got from getSettingItems stays valid.
     */
    private List<SettingItem> items = new ArrayList<>();
    private final CameraSettingConstract.View view;
    /**
     * Holds the item from the latest SettingItemChangedEvent. openH265Codec and reset265Item read
     * it, so they need at least one onEvent to have run first.
     */
    private SettingItem mSettingItem;

    public CameraSettingPresenter(@NonNull CameraSettingConstract.View view) {
        // checkNotNull throws a NullPointerException at once for a null view, so later calls can
        // use view without checks.
        this.view = $Gson$Preconditions.checkNotNull(view);
    }

    @Override
    public void subscribe() {
        // Registering comes first, so if the session has not started yet, the later connect event
        // still reaches onC1XConnectSuccessEvent and triggers the load.
        BusUtil.register(this);
        if (CameraStateUtil.getInstance().isSessionStart)
            loadSetting();
    }

    @Subscribe
    public void onC1XConnectSuccessEvent(C1XConnectSuccessEvent event) {
        // Each connect event rereads the serial, device, firmware info and SD card state, and
        // rebuilds the whole list.
        loadSetting();
    }

    private void loadSetting() {
        // The value under key 3037 is used as the device serial, both for the device lookup here
        // and for the firmware lookup and the upgrade screen extra.
        deviceSn = Setting.getInstance().get("3037");
        cameraDevice = CameraDeviceManager.getInstance().findDeviceByDeviceSn(deviceSn);
        // Runs before the list is built, so newFwVersion and fwFile are current when the view
        // renders the firmware row.
        getNewestVersion();
        // 加载设置列表
        loadSettingItem();
        // hasSDCard is read after the list is built, and before the view is told that loading
        // succeeded.
        hasSDCard = CameraStateUtil.getInstance().getCameraInfo().hasSDCard();
        view.loadSettingSuccess();
    }

    /**
     * 从相机获取所有的配置项
     */
    private void getAllSettings() {
        // Rereads every setting from the camera. The ADAS, video quality, stop-video and GPS paths
        // call it after a change that can alter other settings on the camera.
        view.showLoading();
        Subscription s = CameraSourceDataUtil.getSourceData().getAllSetting()
                .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread())
                .subscribe(cameraInfo -> {
                    // A negative status leaves both the Setting cache and the list unchanged, but
                    // loading is still hidden.
                    if (cameraInfo.status >= 0) {
                        // Replaces the cached values with the camera's values, then rebuilds the
                        // rows so they show what the camera now holds.
                        Setting.initSettings(cameraInfo.setting);
                        loadSettingItem();
                    }
                    view.dismissLoading();
                }, throwable -> view.dismissLoading());
        // Filed under this presenter so the helper can later cancel it together with the other
        // requests of this screen.
        CompositeSubscriptionHelper.getInstance().addSubscription(this, s);
    }

    /**
     * 加载设置项列表
     */
    private void loadSettingItem() {
        // When no Setting instance exists, nothing happens: the old rows are kept and the view is
        // not notified.
        if (Setting.getInstance() != null) {
            // Clearing first keeps repeated loads from adding the same rows twice.
            items.clear();
            // C1Z
            if (CameraStateUtil.getInstance().isC1Z()) {
                // For C1Z, China builds put one extra row at the top; other builds start with the
                // row that has empty title and key.
                if (AppUtil.isChinaApp()) {
                    items.add(new SettingItem(UIUtils.getString(R.string
                            .edog_setting_item), "", 5));
                }
                // 预留 Icon
                items.add(new SettingItem("", "", 10));
                // ------------- 常用设置 -------------- //
                // 视频质量
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_video_quality), "2002", 3));
                // 屏幕亮灭
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_auto_lock_screen2), "3033", 3));
                // 视频碰撞灵敏度
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_video_collision_sensibility2), "2011", 3));
                // 灯光等级
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_light_level), "2054", 3));
                // 提示音量
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_sound_level), "2055", 3));
                // wi-fi名称设置
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_wifiInfo2), "3003", 5));
                // 设置时间
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_datetime2), "3034", 5));
                // 国行
                if (AppUtil.isChinaApp()) {
                    // The China-only block adds two groups, ADAS and speed radar. Its rows use
                    // keys 2030, 2031 and 2056 to 2058, which onEvent handles in special ways.
                    items.add(new SettingItem("", "", 10));
                    // -------------ADAS-------------
                    // 预留头部
                    items.add(new SettingItem(UIUtils.getString(R.string
                            .setting_adas2), "", 0));
                    // 车道偏移报警
                    items.add(new SettingItem(UIUtils.getString(R.string
                            .setting_adas_lane_shift2), "2030", 4));
                    // 车距监测报警
                    items.add(new SettingItem(UIUtils.getString(R.string
                            .setting_adas_switch2), "2031", 4));
                    // -------------测速雷达-------------
                    items.add(new SettingItem("", "", 10));
                    // The speed radar group's three keys (2056, 2058, 2057) go through the GPS
                    // status check in onEvent before they are sent.
                    items.add(new SettingItem(UIUtils.getString(R.string
                            .str_drawer_dog), "", 0));
                    items.add(new SettingItem(UIUtils.getString(R.string
                            .setting_over_speed_notice), "2056", 4));
                    items.add(new SettingItem(UIUtils.getString(R.string
                            .setting_detector_notice), "2058", 4));
                    items.add(new SettingItem(UIUtils.getString(R.string
                            .setting_speech_notice), "2057", 4));
                }
                // 所有版本
                // 预留头部
                items.add(new SettingItem("", "", 10));
                // 停车监控
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_parking_monitor), "2020", 4));
                // 息屏时钟
                items.add(new SettingItem(UIUtils.getString(R.string
                        .standby_clock), "2050", 4));
                // 按键声音
                items.add(new SettingItem(UIUtils.getString(R.string
                        .key_sound_switch), "3041", 4));
                // 开关机声音
                items.add(new SettingItem(UIUtils.getString(R.string
                        .turn_on_off_sounds), "2051", 4));
                // 行车轨迹上报
                items.add(new SettingItem(UIUtils.getString(R.string
                        .drive_info_report), "3044", 4));
                // 音轨
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_video_microphone2), "2007", 4));
                // 固件版本号
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_firmware2), "3012", 3));
                // 格式化SD卡
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_format2), "3010", 5));
                // 恢复出厂设置
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_reset_factory2), "3011", 5));
            } else {
                // --------------视频--------------
                // 预留头部
                items.add(new SettingItem(UIUtils.getString(R.string.setting_video), "",
                        0));
                // 视频质量
                items.add(new SettingItem(UIUtils.getString(R.string.setting_video_quality),
                        "2002", 3));
                // The model checks from here on dereference cameraDevice, so this branch needs the
                // serial lookup in loadSetting to have found a device.
                if (cameraDevice.isC1A() || cameraDevice.isC1B() || cameraDevice.isC1C()) {
                    // 视频分段时长
                    items.add(new SettingItem(UIUtils.getString(R.string
                            .setting_video_duration), "2201", 3));
                }

                // For C15, the H.265 row appears only when the serial is longer than 8 characters
                // and its characters at index 6 and 7 equal CN in any case. For example, a
                // 9-character serial whose 7th and 8th characters are cn qualifies, while an
                // 8-character one never does.
                if (cameraDevice.isC15()) {
                    // H.265
                    // 国行版本才可以设置H265
                    if (!TextUtils.isEmpty(cameraDevice.realmGet$deviceSn())
                            && cameraDevice.realmGet$deviceSn().length() > 8
                            && cameraDevice.realmGet$deviceSn().substring(6, 8)
                            .equalsIgnoreCase("CN")) {
                        items.add(new SettingItem(UIUtils.getString(R.string
                                .setting_h265_codec), "2101", 4));
                    }
                    // 画面矫正
                    items.add(new SettingItem(UIUtils.getString(R.string
                            .setting_image_correction), "2103", 4));
                }

                // 视频声音
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_video_microphone), "2007", 4));

                // 视频碰撞敏感度
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_video_collision_sensibility), "2011", 3));
                // 时间水印
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_timestamp), "2008", 4));

                // Logo印章
                items.add(new SettingItem(UIUtils.getString(R.string
                        .logo_seal), "2040", 4));


                // ---------------ADAS------------
                // 预留头部
                items.add(new SettingItem("", "", 10));
                // The ADAS header and its switch (key 2031) are added only for C10. Other models
                // get no ADAS row in this branch.
                if (cameraDevice.isC10()) {
                    items.add(new SettingItem(UIUtils.getString(R.string
                            .setting_adas), "", 0));

                    // ADAS 开关
                    items.add(new SettingItem(UIUtils.getString(R.string
                            .setting_adas_switch), "2031", 4));
                }

                // ---------------系统--------------
                // 预留头部
                items.add(new SettingItem("", "", 10));
                // The system group starts here. It ends with format, factory reset and a closing
                // row of type 8.
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_system), "", 0));

                // 固件升级
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_firmware), "3012", 3));
                // wi-fi名称设置
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_wifiInfo), "3003", 5));
                // 屏幕亮灭
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_auto_lock_screen), "3033", 3));
                // 屏幕翻转
                if (cameraDevice.isC15() || cameraDevice.isC1A() || cameraDevice.isC1B() || cameraDevice.isC1C()) {
                    // Screen rotation (key 2104) is offered for C15, C1A, C1B and C1C only.
                    items.add(new SettingItem(UIUtils.getString(R.string
                            .setting_screen_degree), "2104", 3));
                }

                // 息屏时钟
                if (VersionUtil.isSupportStandByClock())
                    items.add(new SettingItem(UIUtils.getString(R.string
                            .standby_clock), "2050", 4));

                // 开关机声音
                if (VersionUtil.isSupportONOffSound())
                    items.add(new SettingItem(UIUtils.getString(R.string
                            .turn_on_off_sounds), "2051", 4));

                // 按键声音
                if (VersionUtil.isSupportBtnSound())
                    items.add(new SettingItem(UIUtils.getString(R.string
                            .key_sound_switch), "3041", 4));

                // Rows for keys 3044 and 2105 appear only when the camera reported a non-empty
                // value for them, so a camera that omits a key gets no row for it.
                if (!TextUtils.isEmpty(Setting.getInstance().get("3044")))
                    // 行车轨迹上报
                    items.add(new SettingItem(UIUtils.getString(R.string
                            .drive_info_report), "3044", 4));

                if (!TextUtils.isEmpty(Setting.getInstance().get("2105")))
                    // 语音指令
                    items.add(new SettingItem(UIUtils.getString(R.string
                            .setting_voice_command), "2105", 4));

                // 格式化SD卡
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_format), "3010", 5));

                // 恢复出厂设置
                items.add(new SettingItem(UIUtils.getString(R.string
                        .setting_reset_factory), "3011", 5));

                // 预留尾部
                items.add(new SettingItem("", "", 8));
            }

            // The view is told once, after the whole list has been rebuilt.
            view.notifyDataSetChange();
        }
    }

    /**
     * 获取最新版本
     */
    private void getNewestVersion() {
        // The serial is read again here, so this method gives the same result whether or not
        // loadSetting has just set deviceSn.
        deviceSn = Setting.getInstance().get("3037");
        FirmwareDownloadedInfo firmwareDownloadedInfo = CameraUtil
                .findFirmwareDownloadInfoByDeviceSn(deviceSn);
        // With no matching download record, the earlier version and file are kept: an empty string
        // and null on the first load.
        if (firmwareDownloadedInfo != null) {
            newFwVersion = firmwareDownloadedInfo.realmGet$firmwareVersion();
            fwFile = new File(firmwareDownloadedInfo.realmGet$savePath());
        }
    }

    @Override
    public void unsubscribe() {
        // Only the bus registration is removed here; the filed subscriptions are not cancelled by
        // this method.
        BusUtil.unregister(this);
    }

    @Override
    public void formatSDCard() {
        // Formats the SD card. Success is reported only after the stream completes with no failed
        // result.
        view.showLoading();
        Subscription s = CameraSourceDataUtil.getSourceData().formatSDCard().subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CmdResult>() {
                    // Lets onCompleted skip the success path after onNext has already reported a
                    // failed result.
                    private boolean failed;

                    @Override
                    public void onCompleted() {
                        // An inactive view gets no success handling. Loading stays as it is, and
                        // no SDFormatEvent is posted.
                        if (view.isActive() && !failed) {
                            view.dismissLoading();
                            // Other bus subscribers are told about the format before the success
                            // message is shown.
                            BusUtil.postEvent(new SDFormatEvent());
                            view.showMessage(R.string
                                    .camera_format_success);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.dismissLoading();
                            view.showMessage(R
                                    .string.camera_format_failed);
                        }
                    }

                    @Override
                    public void onNext(CmdResult cmdResult) {
                        // A failed status is routed to onError at once, so the failure message
                        // appears; setting failed keeps a later completion from also reporting
                        // success.
                        if (!cmdResult.isSuccess()) {
                            failed = true;
                            onError(new Throwable("status error : " +
                                    cmdResult.status));
                        }
                    }
                });

        CompositeSubscriptionHelper.getInstance().addSubscription(this, s);
    }

    @Override
    public void doReset() {
        view.showLoading();
        // A failed reset result clears loading and shows a message. The reboot is sent only after
        // the stream completes without a failed result, and only while the view is still active.
        final boolean[] resetFailed = {false};
        // The SD card state is passed along with the reset command, and the reboot in
        // sendRebootCMD follows only on clean completion.
        Subscription s = CameraSourceDataUtil.getSourceData().doReset(hasSDCard).subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread()).subscribe(cmdResult -> {
            // On a failed result, loading is hidden and the failure message shown here, without
            // checking whether the view is active.
            if (!cmdResult.isSuccess()) {
                resetFailed[0] = true;
                view.dismissLoading();
                view.showMessage(R.string
                        .camera_resume_failed);
            }
        }, throwable -> {
            // A stream error only hides loading; unlike a failed result, it shows no message.
            if (view.isActive()) {
                view.dismissLoading();
            }
        }, () -> {
            if (view.isActive() && !resetFailed[0]) {
                // Loading stays visible through the reboot command and is hidden when that command
                // answers.
                sendRebootCMD();
            }
        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, s);
    }

    @Override
    public List<SettingItem> getSettingItems() {
        // Returns the live list that loadSettingItem refills and onEvent edits in place.
        return items;
    }

    @Override
    public String getNewFwVersion() {
        // An empty string means no downloaded firmware was found for the current serial.
        return newFwVersion;
    }

    @Override
    public File getFwFile() {
        return fwFile;
    }

    @Override
    public void startFirmwareUpgradeActivity(Activity activity) {
        Intent intent = new Intent(activity,
                FirmwareUpgradeActivity.class);
        // Passes the serial read by the last load; it is null if no load has run.
        intent.putExtra("deviceSn", deviceSn);
        activity.startActivity(intent);
    }

    @Override
    public void startSetSsidActivity(Activity activity) {
        Intent intent = new Intent(activity,
                SSIDInfoSettingSActivity.class);
        // The SSID screen is started with no extras.
        activity.startActivity(intent);
    }

    @Override
    public void sendDateTime() {
        view.showLoading();
        // Sends the phone's date and time to the camera. A failed status shows the failure
        // message; a stream error only hides loading.
        Subscription s = CameraSourceDataUtil.getSourceData().sendDateTime().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(cmdResult -> {
                    view.dismissLoading();
                    if (cmdResult.isSuccess()) {
                        view.showMessage(R.string.set_datetime_success);
                    } else {
                        view.showMessage(R.string.set_datetime_failed);
                    }
                }, throwable -> {
                    view.dismissLoading();
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, s);
    }

    @Override
    public void openH265Codec() {
        // Sends the stored item only when it is the H.265 key (2101). Turning H.265 on in onEvent
        // sends nothing by itself, so this call completes that change.
        if ("2101".equals(mSettingItem.optionName)) {
            setSetting(mSettingItem);
        }
    }

    @Override
    public void reset265Item() {
        // Rolls the stored H.265 item back to its cached value; rows with any other key are left
        // alone.
        if ("2101".equals(mSettingItem.optionName)) {
            resetItem(mSettingItem);
        }
    }

    /**
     * 发送重启指令
     */
    private void sendRebootCMD() {
        // Reboots the camera after a reset. On success the camera Wi-Fi is dropped right after the
        // message; on error only loading is hidden.
        Subscription s = CameraSourceDataUtil.getSourceData().doReboot().subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread()).subscribe(cmdResult -> {
            view.dismissLoading();
            view.showMessage(R.string
                    .camera_resume_success);

            // 摄像头开始重启后,直接断开连接
            WifiHelper.getInstance().disconnectCameraWifi();
        }, throwable -> {
            // A failed reboot only hides loading. The reset already sent is not reported as
            // failed.
            view.dismissLoading();
        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, s);
    }

    @Subscribe
    public void onEvent(SettingItemChangedEvent event) {
        // The event's item becomes mSettingItem, and indexOf uses SettingItem equality to find its
        // position in items.
        mSettingItem = event.getSettingItem();
        int index = items.indexOf(mSettingItem);
        // Keys in this list, such as 2007, 2008 and 2040, go through setSettingAfterStopVideo,
        // which sends the change with the SD card state and then rereads all settings.
        List<String> settingArray = Arrays.asList("2007", "2008",
                "3034", "3011", "3010", "2040",
                "2050", "2051");
        // 需要处理 ADAS，切换分辨率， 停止录像，再更改的项目
        if ("2031".equals(mSettingItem.optionName) || "2030".equals(mSettingItem.optionName)) {
            // isOpen is true only when the new value is exactly "on"; any other value is treated
            // as off.
            setADASSetting("on".equals(mSettingItem.optionValue), mSettingItem);
        } else if ("2002".equals(mSettingItem.optionName)) {
            // 视频尺寸
            setVideoQualitySetting(mSettingItem);
        } else if (settingArray.contains(mSettingItem.optionName)) {
            // These keys take the stop-video path. It updates the cache and rereads every setting
            // only when the command completes.
            setSettingAfterStopVideo(mSettingItem);
        } else if ("2101".equals(mSettingItem.optionName)) {
            // h265设置
            if ("off".equals(mSettingItem.optionValue)) {
                // Turning H.265 off is sent at once. Turning it on only runs checkIsSuptH265, and
                // openH265Codec or reset265Item must finish the change.
                setSetting(mSettingItem);
            } else {
                checkIsSuptH265();
            }
        } else if ("2056".equals(mSettingItem.optionName)
                || "2057".equals(mSettingItem.optionName)
                || "2058".equals(mSettingItem.optionName)) {
            // 如果是测速提醒，语音提醒，探测器警报，先检查gps状态
            Subscription s = CameraSourceDataUtil.getSourceData().getGpsStatus()
                    .subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()).subscribe(cmdResult -> {
                        // The GPS check is the only path here that does not show loading first,
                        // but it still hides it on both result and error.
                        view.dismissLoading();
                        // A trimmed reply of "0" blocks the change: a dialog is shown and all
                        // settings are reread, which resets the row. For example, " 0" counts as
                        // no GPS. Any other reply sends the setting.
                        if (cmdResult.str.trim().equals("0")) {
                            view.showSingleButtonDialog(UIUtils.getString(R.string.edog_have_no_gps_notice));
                            getAllSettings();
                        } else {
                            setSetting(mSettingItem);
                        }
                    }, throwable -> {
                        view.dismissLoading();
                        // If the GPS status query fails, the row goes back to its cached value and
                        // nothing is sent.
                        resetItem(mSettingItem);
                    });
            CompositeSubscriptionHelper.getInstance().addSubscription(this, s);
        } else {
            setSetting(mSettingItem);
        }
        // This runs at once, before any async result arrives. It needs the item to be present in
        // items, since the found index is used to put the event's instance in that slot.
        items.remove(index);
        // The same instance now sits in the list, so a later rollback that changes its optionValue
        // shows up in the row.
        items.add(index, mSettingItem);
        // The view redraws at once with the requested value; async failures redraw again after
        // rolling back.
        view.notifyDataSetChange();
    }

    /**
     * 检查支持h265
     */
    private void checkIsSuptH265() {
        // Shows a separate loading state, hidden after 1500 ms through UIUtils.postDelayed. No
        // command is sent here.
        view.showOpen265Loading();
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.dismissOpen265Loading();
            }
        }, 1500);
    }

    /**
     * 停止录像后设置配置项
     */
    private void setSettingAfterStopVideo(SettingItem settingItem) {
        // Sends the change with the SD card state. The cache is updated and all settings are
        // reread only on completion, while a failed result or error rolls back and shows
        // set_failed.
        view.showLoading();
        Subscription s = CameraSourceDataUtil.getSourceData().setSettingAfterStopVideo(hasSDCard, settingItem)
                .subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CmdResult>() {
                    @Override
                    public void onCompleted() {
                        view.dismissLoading();
                        // The cache is updated before the full reread, so the row keeps the new
                        // value even if that reread returns a negative status.
                        Setting.getInstance().update(settingItem.optionName,
                                settingItem.optionValue);
                        getAllSettings();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors roll the row back and show set_failed through the shared rollback
                        // helper, then hide loading.
                        resetVideoSizeItem(settingItem);
                        view.dismissLoading();
                    }

                    @Override
                    public void onNext(CmdResult cmdResult) {
                        // A failed result also hides loading, since completion may not follow; if
                        // it does, the completion steps still run.
                        if (!cmdResult.isSuccess()) {
                            resetVideoSizeItem(settingItem);
                            view.dismissLoading();
                        }
                    }
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, s);
    }

    public void setADASSetting(boolean isOpen, SettingItem
            settingItem) {
        view.showLoading();
        // The first option listed for key 2002 is used as the reference quality in the check after
        // ADAS is turned on.
        String vq108030P = SettingOption
                .getOptions("2002").get(0);
        String vq72030P = "";
        // The firmware string is compared with V-1.02 in character order. For example, V-1.10 is
        // at least V-1.02 because its fifth character 1 is above 0. On older firmware vq72030P
        // stays empty.
        if (Setting.getInstance().get("3012").compareTo("V-1.02") >= 0) {
            if (!cameraDevice.isC10()) {
                vq72030P = SettingOption
                        .getOptions("2002").get(1);
            } else {
                // Newer firmware uses option index 3 for C10 and index 1 for other models.
                vq72030P = SettingOption
                        .getOptions("2002").get(3);
            }
        }
        // Compares the stored quality, the value from before this change, with the reference
        // option.
        boolean is108030P = vq108030P.equals(Setting
                .getInstance().get("2002"));
        boolean is72030P = vq72030P.equals(Setting
                .getInstance().get("2002"));
        // The last flag is false only for C1A and true for every other model.
        Subscription s = CameraSourceDataUtil.getSourceData().setSettingADASAfterStopVideo(hasSDCard,
                isOpen, settingItem,
                cameraDevice.isC1A() ? false : true).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CmdResult>() {
                    @Override
                    public void onCompleted() {
                        view.dismissLoading();
                        // Turning ADAS on may show the tip dialog and a quality warning, then
                        // updates the cache and rereads every setting. Turning it off only updates
                        // the cache.
                        if (isOpen) {
                            if (ConfigPreferenceUtil.getInstance()
                                    .isShowADASTip()) {
                                // The tip dialog is wrapped so that an exception from it cannot
                                // stop the quality warning, the cache update or the GPS restart.
                                try {
                                    view.showADASTipDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // The warning appears only when the stored quality is not the first
                            // option: a single-button dialog on C1Z, a short message on other
                            // models.
                            if (!is108030P) {
                                if (cameraDevice.isC1Z())
                                    view.showSingleButtonDialog(UIUtils.getString(R.string
                                    .adas_change_video_quality2));
                                else
                                    view.showMessage(R.string
                                            .adas_change_video_quality);
                            }
                            Setting.getInstance().update(settingItem.optionName,
                                    settingItem.optionValue);
                            getAllSettings();
                        } else {
                            Setting.getInstance().update(settingItem.optionName,
                                    settingItem.optionValue);
                        }
                        // The GPS service is restarted whether ADAS was turned on or off.
                        restartGpsService();
                    }

                    @Override
                    public void onError(Throwable e) {
                        resetVideoSizeItem(settingItem);
                        view.dismissLoading();
                    }

                    @Override
                    public void onNext(CmdResult cmdResult) {
                        // A failed result rolls back and shows set_failed, but loading stays until
                        // completion or error hides it.
                        if (!cmdResult.isSuccess()) {
                            resetVideoSizeItem(settingItem);
                        }
                    }
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, s);
    }

    private void restartGpsService() {
        Intent gpsIntent = new Intent(UIUtils.getContext(),
                GPSProviderService.class);
        // Two intents go to GPSProviderService in order, cmd 102 first and then cmd 100, each
        // starting the service.
        gpsIntent.putExtra("cmd", 102);
        UIUtils.getContext().startService(gpsIntent);
        //用于开启测速
        gpsIntent = new Intent(UIUtils.getContext(),
                GPSProviderService.class);
        gpsIntent.putExtra("cmd", 100);
        UIUtils.getContext().startService(gpsIntent);
    }

    /**
     * 视频尺寸设置
     */
    public void setVideoQualitySetting(SettingItem
                                               settingItem) {
        // Changes video quality (key 2002). The model flag, the ADAS state and whether the new
        // value is the first option decide what follows.
        view.showLoading();
        String vq108030P = SettingOption
                .getOptions("2002").get(0);
        String vq72030P = "";
        if (Setting.getInstance().get("3012").compareTo("V-1.02") >= 0) {
            if (!cameraDevice.isC10()) {
                vq72030P = SettingOption
                        .getOptions("2002").get(1);
            } else {
                vq72030P = SettingOption
                        .getOptions("2002").get(3);
            }
        }
        // Unlike setADASSetting, this compares the newly chosen value, not the stored one, with
        // the first option.
        boolean is108030P = vq108030P.equals(settingItem.optionValue);
        boolean is72030P = vq72030P.equals(Setting
                .getInstance().get("2002"));
        // ADAS counts as on when either key 2031 or key 2030 holds exactly "on".
        boolean isOpenADAS = "on".equals(Setting.getInstance().get("2031"))
                || "on".equals(Setting.getInstance().get("2030"));
        Subscription s = CameraSourceDataUtil.getSourceData().setSettingVideoQualityAfterStopVideo(hasSDCard,
                settingItem, cameraDevice.isC10() ? false
                : true).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CmdResult>() {
                    @Override
                    public void onCompleted() {
                        view.dismissLoading();
                        // Any other value than the first option warns about ADAS when it is on and
                        // the model is C10 or C1Z, then rereads every setting instead of updating
                        // the cache. The first option only updates the cache.
                        if (!is108030P) {
                            if (isOpenADAS && (cameraDevice.isC10() || cameraDevice.isC1Z())) {
                                if (cameraDevice.isC1Z())
                                    view.showSingleButtonDialog(UIUtils.getString(R.string
                                            .video_quality_change_adas2));
                                else
                                    view.showMessage(R.string
                                            .video_quality_change_adas);
                            }
                            getAllSettings();
                        } else {
                            Setting.getInstance().update(settingItem.optionName,
                                    settingItem.optionValue);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error, loading is hidden first, then the row is rolled back and
                        // set_failed is shown.
                        view.dismissLoading();
                        resetVideoSizeItem(settingItem);
                    }

                    @Override
                    public void onNext(CmdResult cmdResult) {
                        // A failed result rolls back here, but loading stays until completion or
                        // error.
                        if (!cmdResult.isSuccess()) {
                            resetVideoSizeItem(settingItem);
                        }
                    }
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, s);
    }

    /**
     * 无效的视频尺寸设置项回滚到初始值
     */
    private void resetVideoSizeItem(SettingItem settingItem) {
        // Restores the item's value from the cache, redraws, and shows set_failed. The stop-video,
        // ADAS and video quality paths all use it.
        settingItem.optionValue = Setting.getInstance().get(settingItem.optionName);
        view.notifyDataSetChange();
        view.showMessage(R.string.set_failed);
    }

    /**
     * 设置配置项
     */
    public void setSetting(SettingItem settingItem) {
        // Sends a single setting. The cache is updated only on success, and both a failed status
        // and an error roll the row back with no message.
        view.showLoading();
        Subscription s = CameraSourceDataUtil.getSourceData().setSetting(settingItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    view.dismissLoading();
                    if (cmdResult.isSuccess()) {
                        // Only a successful reply changes the cache, so later rollbacks restore
                        // the last value the camera accepted.
                        Setting.getInstance().update(settingItem.optionName,
                                settingItem.optionValue);
                    } else {
                        // 设置失败，还原设置值
                        resetItem(settingItem);
                    }
                }, throwable ->  {
                    // Errors roll back first, then hide loading, which is the reverse of the
                    // success path.
                    resetItem(settingItem);
                    view.dismissLoading();
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, s);
    }

    private void resetItem(SettingItem settingItem) {
        // Restores the value from the cache and redraws without showing a message, unlike
        // resetVideoSizeItem.
        settingItem.optionValue = Setting.getInstance().get(settingItem.optionName);
        view.notifyDataSetChange();
    }

    /**
     * 固件升级文件上传成功后关闭页面
     *
     * @param event UploadFWSuccessEvent
     */
    @Subscribe
    public void onUploadFWSuccessEvent(UploadFWSuccessEvent event) {
        // Closes the settings screen as soon as the bus reports a successful firmware upload.
        view.finish();
    }
}
