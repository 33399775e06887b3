/*
 * Contract for the camera-specific command sources, which CameraSourceDataUtil picks from the
 * detected camera type. Camera operations return rx Observables for asynchronous use. Heartbeat
 * framing and notification parsing work on raw bytes synchronously. Callers build heartbeat frames
 * with getHeartbeatData and feed received bytes to parseNotification in arrival order, because the
 * JSON implementation keeps partial frames between calls.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import android.content.Context;

import com.syvolin.car.camera.model.AgreementInfo;
import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.SettingItem;
import com.syvolin.car.camera.model.SingleMediaResult;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.model.EdogInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Implementations do not all support every operation in full. In the JSON implementation,
 * getAllSetting emits an error, the stop-video setting variants ignore their flags, and
 * upgradeCmdObservable returns a ready-made result without contacting the camera.
 * parseNotification there can return null when fewer than five bytes are buffered, so callers need
 * to handle null as well as an empty list.
 */
public interface ICameraSourceData {
    /**
     * 删除相机中的视频文件
     *
     * @param mediaInfo 指定删除视频的信息
     */
    Observable<CmdResult> deleteMediaInfo(MediaInfo mediaInfo);

    /**
     * 删除appdata 中的某个视频
     */
    void deleteVideoMediaInfo(Context context, FileInfo fileInfo);

    /**
     * 删除appdata 中的某个图片
     */
    void deletePicMediaInfo(Context context, FileInfo fileInfo);

    /**
     * 改变模式
     */
    Observable<CmdResult> changeMode(String mode);

    /**
     * 关闭相机的视频流
     */
    Observable<CmdResult> closeCameraStream();

    /**
     * 切换相机摄像头
     *
     * @param cameraId 摄像头ID
     */
    Observable<CmdResult> switchCamera(int cameraId);

    /**
     * 重启wifi
     */
    Observable<CmdResult> restartWifi();

    /**
     * 设置wifi ssid
     */
    Observable<CmdResult> setWifiSsid(String newSsid);

    /**
     * 设置wifi psw
     */
    Observable<CmdResult> setWifiPsw(String psw);

    /**
     * 设置wifi ssid 和 psw
     */
    Observable<CmdResult> setWifiSsidAndPsw(String newSsid, String psw);

    /**
     * 查看SD 空间是否足够
     */
    Observable<CmdResult> checkSDIsEnough();

    /**
     * 发送一个固件升级命令
     */
    Observable<CmdResult> upgradeCmdObservable();

    /**
     * 获取gps 状态
     */
    Observable<CmdResult> getGpsStatus();

    /**
     * 获取edog 的版本
     */
    Observable<CmdResult> getEdogVersion();

    /**
     * 给相机发送一个升级edog 的命令
     */
    Observable<CmdResult> upgradeDogCmdObservable();

    /**
     * 格式化SD 卡
     */
    Observable<CmdResult> formatSDCard();

    /**
     * 重置相机
     */
    Observable<CmdResult> doReset(boolean isCharging);

    /**
     * 实现相关的相机重启等的流程
     */
    Observable<CmdResult> doReboot();

    /**
     * 调用相关接口把时间设置进去
     */
    Observable<CmdResult> sendDateTime();

    /**
     * 获取心跳包的原始数据
     */
    byte[] getHeartbeatData(double speed);

    /**
     * 设置某个设置项（不停止录像）
     */
    Observable<CmdResult> setSetting(SettingItem settingItem);

    /**
     * 设置某个设置项
     */
    Observable<CmdResult> setSettingAfterStopVideo(boolean isEmrRecording, SettingItem currentSettingValue);

    /**
     * 设置ADAS 相关的选项
     *
     * @param currentSettingItem 将要更改的配置项
     */
    Observable<CmdResult> setSettingADASAfterStopVideo(boolean isEmrRecording, boolean isStopVideo, SettingItem currentSettingItem, boolean isPauseVideo);

    /**
     * 设置相机的视频的质量
     */
    Observable<CmdResult> setSettingVideoQualityAfterStopVideo(boolean isEmrRecording, SettingItem currentSettingValue, boolean isPauseVideo);

    /**
     * 改变设置状态
     */
    Observable<CmdResult> changeSettingStatus(String currentSettingValue);

    /**
     * 去获取全部的设置
     */
    Observable<CameraInfo> getAllSetting();

    /**
     * 检查心跳
     */
    Observable<CmdResult> checkHeartBeat();

    /**
     * 获取SD 卡信息
     */
    Observable<byte[]> getSDStatus();

    /**
     * 获取相机信息
     */
    Observable<CameraInfo> getCameraInfo();

    /**
     * 获取SSID 的信息和密码
     */
    Observable<CameraWifi> getSSIDPwd();

    /**
     * 解析相机推送的通知数据
     */
    List<CmdResult> parseNotification(byte[] data, int length);

    /**
     * 获取固件的版本信息
     */
    Observable<FirmwareInfo> getServerInfo(String requestStr);

    /**
     * 获取Edog 的版本信息
     */
    Observable<EdogInfo> getEdogServerInfo(final String requestStr, final String typeCode);

    /**
     * 获取协议信息的請求
     *
     * @param url
     */
    Observable<AgreementInfo> getAgreementInfo(String url);

    /**
     * 获取载入全部的文件
     */
    Observable<ArrayList<MediaInfo>> loadAlbumFiles();

    /**
     * 从相机获取媒体资料信息
     *
     * @param mediaInfo
     */
    Observable<SingleMediaResult> getMediaInformation(MediaInfo mediaInfo);

    /**
     * 拍照并下载到指定文件
     */
    Observable<Float> snapshot(Context context, String filename);

    /**
     * 上报上传成功的数据
     */
    void uploadSuccessReport(Context context, long totalSize);

    /**
     * 去上传固件
     *
     * @param requestStr
     */
    Observable<Integer> uploadFirmware(File requestStr);
}
