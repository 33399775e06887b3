/*
 * Supplies the camera-independent parts of the camera data source. It runs server lookups for
 * firmware, e-dog and agreement info as Rx pipelines that fetch a response body and parse it
 * through SquareLiftHelper. It sends firmware-upgrade statistics through UmengStatistic. It turns
 * a SettingItem into a WiFiCommand for subclasses to send, and passes local media deletions on to
 * MediaInfoUtil. The class is abstract, so the remaining ICameraSourceData methods come from
 * subclasses.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import android.content.Context;

import com.syvolin.car.camera.model.AgreementInfo;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.car.camera.model.FirmwareManager;
import com.syvolin.car.camera.model.SettingItem;
import com.syvolin.car.camera.model.SettingOption;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.MediaInfoUtil;
import com.syvolin.car.camera.utils.SquareLiftHelper;
import com.syvolin.car.camera.utils.TranslationUtil;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.carcamerabase.model.EdogInfo;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import java.util.Date;
import java.util.HashMap;

import rx.Observable;

/**
 * 摄像机数据源基类
 */
public abstract class BaseCameraSourceData implements ICameraSourceData {
    /**
     * 获得服务器固件的版本号
     *
     * @param lastCameraSN 摄像机SN
     * @return FirmwareInfo
     */
    @Override
    public Observable<FirmwareInfo> getServerInfo(String lastCameraSN) {
        // The download URL is built when this method is called, because Observable.just takes a
        // ready value. The HTTP fetch and parsing in the map steps run only when someone
        // subscribes, on whatever scheduler the caller chooses.
        return Observable.just(URLHttpClient.generateFirmwareDownloadUrl(lastCameraSN, true))
                .map(SquareLiftHelper::getResponseBody)
                .map(SquareLiftHelper::getFirmwareInfoFromResponse);
    }

    /**
     * 获取服务器电子狗最新软、固件信息
     */
    @Override
    public Observable<EdogInfo> getEdogServerInfo(String lastCameraSN,String glonassFirmwareVersion){
        // Same shape as getServerInfo: the URL is fixed at call time, and the request is made only
        // on subscription.
        return Observable.just(URLHttpClient.generateEdogDownloadUrl(lastCameraSN,glonassFirmwareVersion))
                .map(SquareLiftHelper::getResponseBody)
                .map(SquareLiftHelper::getEdogInfoFromResponse);
    }

    /**
     * 获取服务器E狗协议
     */
    @Override
    public Observable<AgreementInfo> getAgreementInfo(String url){
        // The caller supplies the full URL here, so there is no URL generation step.
        return Observable.just(url)
                .map(SquareLiftHelper::getResponseBody)
                .map(SquareLiftHelper::getAgreementInfoFromResponse);
    }

    /**
     * 摄像机固件升级完成之后上报统计
     *
     * @param context
     * @param startTimestamp 升级开始时间
     */
    @Override
    public void uploadSuccessReport(Context context, long startTimestamp) {
        // uDataMap is reused for two events and is not cleared in between. The first
        // FwUploadNotice_v2 event carries only result; the second carries both result and
        // duration.
        HashMap<String, String> uDataMap = new HashMap<>();
        String lastCameraSN = ConfigPreferenceUtil.getInstance().getLastConnectCameraSN();
        // The reported version is the server firmware version stored for the SN of the last
        // connected camera.
        String firmwareCode = FirmwareManager.getInstance().getCameraServerVersion(lastCameraSN);
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("version", firmwareCode);
        UmengStatistic.onUMengEvent(context, "FW_UP", mapData);
        // 统计固件上传成功
        uDataMap.put("result", "success");
        UmengStatistic.onUMengEvent(context, "FwUploadNotice_v2", uDataMap);
        // 统计总用时
        long currentTimestamp = new Date().getTime();
        // Elapsed time in whole seconds; integer division truncates, so 29.9 s becomes 29.
        long diffTimestamp = (currentTimestamp - startTimestamp) / 1000;
        // This default also covers a negative difference, such as a start time later than now,
        // which matches none of the branches. Example: an upgrade started 75 s ago gives 75, which
        // falls into the 60_90 bucket.
        String durationValue = "0_30";
        if (diffTimestamp >= 0 && diffTimestamp < 30) {
            durationValue = "0_30";
        } else if (diffTimestamp >= 30 && diffTimestamp < 60) {
            durationValue = "30_60";
        } else if (diffTimestamp >= 60 && diffTimestamp < 90) {
            durationValue = "60_90";
        } else if (diffTimestamp >= 90 && diffTimestamp < 120) {
            durationValue = "90_120";
        } else if (diffTimestamp >= 120 && diffTimestamp < 180) {
            durationValue = "120_180";
        } else if (diffTimestamp >= 180) {
            durationValue = "180_";
        }
        uDataMap.put("duration", durationValue);
        UmengStatistic.onUMengEvent(context, "FwUploadNotice_v2", uDataMap);
    }

    /**
     * The command code is the item's optionName, and the single par value depends on type. For
     * types 1 and 4, only the literal "on" yields "1"; any other value, null included, yields "0".
     */
    public static WiFiCommand getWiFiCommand(SettingItem settingItem) {
        WiFiCommand wifiCommand = new WiFiCommand(settingItem.optionName);
        if (settingItem.type == 1 || settingItem.type == 4) {
            wifiCommand.addParam("par", "on".equals(settingItem.optionValue) ? "1" : "0");
        } else {
            // Other types normally send the value's position in SettingOption's list for that
            // code, so the third option gives "2". On a C1Z camera, codes 2054, 2055 and 2002 use
            // TranslationUtil instead. A value not in the list gives indexOf -1, which is sent as
            // "-1".
            if (CameraStateUtil.getInstance().isC1Z() && (
                                 String.valueOf(settingItem.optionName).equals("2054")||
                                 String.valueOf(settingItem.optionName).equals("2055")||
                                 String.valueOf(settingItem.optionName).equals("2002"))) {
                wifiCommand.addParam("par", TranslationUtil.getTranslationValueParam(settingItem.optionName,settingItem.optionValue));
            }else{
                wifiCommand.addParam("par", "" + SettingOption.getOptions(settingItem.optionName).indexOf(settingItem.optionValue));
            }
        }
        return wifiCommand;
    }

    /**
     * Both delete methods pass only the file's path to MediaInfoUtil, choosing the video or the
     * picture variant.
     */
    @Override
    public void deleteVideoMediaInfo(Context context,FileInfo fileInfo) {
        MediaInfoUtil.deleteVideoMediaInfo(context,fileInfo.filePath);
    }

    @Override
    public void deletePicMediaInfo(Context context,FileInfo fileInfo) {
        MediaInfoUtil.deletePicMediaInfo(context,fileInfo.filePath);
    }
}
