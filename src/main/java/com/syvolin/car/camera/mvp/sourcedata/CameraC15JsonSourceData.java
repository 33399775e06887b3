/*
 * Talks to a C15 camera over HTTP, where replies are JSON, and parses the notification frames the
 * camera pushes. Most commands build a WiFiCommand from a command code and optional parameters,
 * then hand its request URL to the shared YiHttpManagerJson service and return that service's
 * Observable. getCmdResultObservable also turns a session-expired reply into an error. Album
 * loading adds download URLs, thumbnail URLs and time ranges to the camera's file list.
 * Notification parsing keeps partial frames in a buffer field between calls, so the single
 * instance must be fed received bytes in arrival order.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import com.syvolin.car.camera.base.Constants;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvolin.car.camera.http.YiHttpManagerJson;
import com.syvolin.car.camera.manager.FirmwareUploadManagerC15;
import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.SettingItem;
import com.syvolin.car.camera.model.SingleMediaResult;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.utils.Packet;
import com.syvolin.car.camera.utils.WifiCommandHelper;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class CameraC15JsonSourceData extends BaseCameraSourceData {
    /**
     * Holds bytes of an incomplete notification frame from one parseNotification call to the next.
     * getCmdResult clears it on a marker mismatch. parseNotification rewrites it with the
     * unconsumed tail at the end of every pass that gets past its five-byte check.
     */
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    public static CameraC15JsonSourceData getInstance() {
        return SINGLON.instance;
    }

    /**
     * Holder class: the JVM builds the instance when getInstance first touches this class, so
     * construction is lazy and happens once per class loader.
     */
    private static class SINGLON {
        private static CameraC15JsonSourceData instance = new CameraC15JsonSourceData();
    }

    @Override
    public Observable<CmdResult> deleteMediaInfo(MediaInfo mediaInfo) {
        WiFiCommand cmd = WifiCommandHelper.getDelOneFileCommand(mediaInfo, true);
        return YiHttpManagerJson.getInstance().getService().getCmdResult(cmd.getRequestUrl());
    }

    @Override
    public Observable<CmdResult> changeMode(String mode) {
        WiFiCommand cmd = WifiCommandHelper.getModeChangeCommand(mode);
        return YiHttpManagerJson.getInstance().getService().getCmdResult(cmd.getRequestUrl());
    }

    @Override
    public Observable<CmdResult> closeCameraStream() {
        return getCmdResultObservable("8002");
    }

    @Override
    public Observable<CmdResult> restartWifi() {
        return getCmdResultObservable("3018");
    }

    @Override
    public Observable<CmdResult> setWifiSsid(String newSsid) {
        // Unlike the no-parameter commands, this and the other parameterised commands call the
        // service directly, so their replies are not checked for an expired session.
        WiFiCommand wifiCommand = new WiFiCommand("3003");
        wifiCommand.addParam("str", newSsid);
        return YiHttpManagerJson.getInstance().getService().getCmdResult(wifiCommand.getRequestUrl());
    }

    @Override
    public Observable<CmdResult> setWifiPsw(String psw) {
        WiFiCommand wifiCommand = new WiFiCommand("3004");
        wifiCommand.addParam("str", psw);
        return YiHttpManagerJson.getInstance().getService().getCmdResult(wifiCommand.getRequestUrl());
    }

    @Override
    public Observable<CmdResult> setWifiSsidAndPsw(String newSsid, String psw) {
        // Uses the same command code as setWifiSsid, but sends both values under the ssid and pwd
        // keys instead of a single str parameter.
        WiFiCommand wifiCommand = new WiFiCommand("3003");
        wifiCommand.addParam("ssid", newSsid);
        wifiCommand.addParam("pwd", psw);
        return YiHttpManagerJson.getInstance().getService().getCmdResult(wifiCommand.getRequestUrl());
    }

    @Override
    public Observable<CmdResult> checkSDIsEnough() {
        return getCmdResultObservable("3017");
    }

    @Override
    public Observable<CmdResult> upgradeCmdObservable() {
        // Emits a ready-made result for the upgrade command code without sending anything to the
        // camera. The firmware itself goes through uploadFirmware.
        return Observable.just(new CmdResult("3013", 0));
    }

    @Override
    public Observable<CmdResult> upgradeDogCmdObservable() {
        return null;
    }

    @Override
    public Observable<CmdResult> formatSDCard() {
        return getCmdResultObservable("3010");
    }

    @Override
    public Observable<CmdResult> doReset(boolean hasSDCard) {
        // The hasSDCard flag does not change the request; the same command is sent either way.
        return getCmdResultObservable("3011");
    }

    @Override
    public Observable<CmdResult> doReboot() {
        return getCmdResultObservable("3036");
    }

    @Override
    public Observable<CmdResult> sendDateTime() {
        WiFiCommand wifiCommand = new WiFiCommand("3034");
        // The current time is read and formatted when this method is called, not when the
        // Observable is subscribed.
        wifiCommand.addParam("str", DateUtil.formatDateToWifiSettingString(System.currentTimeMillis()));
        return YiHttpManagerJson.getInstance().getService().getCmdResult(wifiCommand.getRequestUrl());
    }

    @Override
    public Observable<CmdResult> setSetting(SettingItem settingItem) {
        WiFiCommand wifiCommand = getWiFiCommand(settingItem);
        return YiHttpManagerJson.getInstance().getService().getCmdResult(wifiCommand.getRequestUrl());
    }

    @Override
    public Observable<CameraInfo> getAllSetting() {
        // Fails on subscription with C15NotSupportException instead of querying the camera.
        return Observable.error(new C15NotSupportException());
    }

    @Override
    public Observable<byte[]> getSDStatus() {
        WiFiCommand wifiCommand = new WiFiCommand("3039");
        // If reading the body fails, the failure is passed on as an error.
        return YiHttpManagerJson.getInstance().getService().getResponseBody(wifiCommand.getRequestUrl()).map(responseBody -> {
            byte[] data = null;
            try {
                data = responseBody.bytes();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return data;
        });
    }

    @Override
    public Observable<CameraInfo> getCameraInfo() {
        WiFiCommand wifiCommand = new WiFiCommand("3014");
        return YiHttpManagerJson.getInstance().getService().getCameraInfo(wifiCommand.getRequestUrl());
    }

    @Override
    public Observable<CameraWifi> getSSIDPwd() {
        // Observable.just evaluates its argument right away, so the value emitted is the Wi-Fi
        // info cached in CameraStateUtil at call time, not a fresh camera query.
        return Observable.just(CameraStateUtil.getInstance().getCameraInfo().ssidInfo);
    }

    @Override
    public Observable<CmdResult> checkHeartBeat() {
        return getCmdResultObservable("3016");
    }

    @Override
    public Observable<CmdResult> setSettingAfterStopVideo(boolean hasSDCard, SettingItem settingItem) {
        // The stop-video variants here ignore their flags and send the setting exactly as
        // setSetting does.
        return setSetting(settingItem);
    }

    @Override
    public Observable<CmdResult> setSettingADASAfterStopVideo(boolean hasSDCard, boolean isOpen, SettingItem settingItem, boolean isPauseVideo) {
        return setSetting(settingItem);
    }

    @Override
    public Observable<CmdResult> setSettingVideoQualityAfterStopVideo(boolean hasSDCard,SettingItem settingItem, boolean isPauseVideo) {
        return setSetting(settingItem);
    }

    @Override
    public Observable<ArrayList<MediaInfo>> loadAlbumFiles() {
        WiFiCommand wiFiCommand = new WiFiCommand("3015");
        // The three lists are decorated and filtered in place first, then joined in loop, emr,
        // photo order into a new list.
        return YiHttpManagerJson.getInstance().getService().getFileList(wiFiCommand.getRequestUrl()).map(fileListModel -> {
            ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
            organizeMediaInfo(fileListModel.loopMedias, "loop");
            organizeMediaInfo(fileListModel.emrMedias, "emr");
            organizeMediaInfo(fileListModel.photoMedias, "photo");

            mediaInfos.addAll(fileListModel.loopMedias);
            mediaInfos.addAll(fileListModel.emrMedias);
            mediaInfos.addAll(fileListModel.photoMedias);
            return mediaInfos;
        });
    }

    @NonNull
    private void organizeMediaInfo(List<MediaInfo> mediaInfos, String type) {
        for (int i = mediaInfos.size() - 1; i >= 0; i--) {
            MediaInfo mediaInfo = mediaInfos.get(i);
            mediaInfo.thumbnailPath = Constants.local("http://192.168.1.254/?custom=1&cmd=4001&str=") + mediaInfo.fileName + "&type=" + type;
            mediaInfo.type = type;
            mediaInfo.startTime = DateUtil.convertFilePath2TimeC15(mediaInfo.fileName);
            // Duration is multiplied by 1000 before adding. For example, a start of T and a
            // duration of 60 give an end of T + 60000.
            mediaInfo.endTime = mediaInfo.startTime + (mediaInfo.duration * 1000);
            if ("emr".equals(type)) {
                mediaInfo.filePath = Constants.local("http://192.168.1.254/sd/YiCarCam/EMR/") + mediaInfo.fileName;
                // The sub file has the same name with _s inserted before the extension, in the
                // same folder.
                mediaInfo.subFilePath = Constants.local("http://192.168.1.254/sd/YiCarCam/EMR/") + getSubFileName(mediaInfo.fileName);
            } else if ("photo".equals(type)) {
                mediaInfo.filePath = Constants.local("http://192.168.1.254/sd/YiCarCam/Photo/") + mediaInfo.fileName;
                // Photos have no separate sub file, so both paths point at the same file.
                // mediaType 1 is set only on photo entries.
                mediaInfo.subFilePath = Constants.local("http://192.168.1.254/sd/YiCarCam/Photo/") + mediaInfo.fileName;
                mediaInfo.mediaType = 1;
            } else {
                mediaInfo.filePath = Constants.local("http://192.168.1.254/sd/YiCarCam/Movie/") + mediaInfo.fileName;
                mediaInfo.subFilePath = Constants.local("http://192.168.1.254/sd/YiCarCam/Movie/") + getSubFileName(mediaInfo.fileName);
            }
            // Photo entries are always kept. Loop and emr entries stay only when isSub() is true.
            if (!"photo".equals(type)) {
                if (!mediaInfo.isSub()) {
                    mediaInfos.remove(mediaInfo);
                }
            }
        }
    }

    /**
     * "2014_19_18_35_31.ts"
     * "2014_19_18_35_31_s.ts"
     */
    private String getSubFileName(String fileName) {
        // Splits at the last dot, so only the final extension moves after _s. A name with no dot
        // makes lastIndexOf return -1, and substring then throws.
        int index = fileName.lastIndexOf(".");
        String prefix = fileName.substring(0, index);
        String suffix = fileName.substring(index);
        return prefix + "_s" + suffix;
    }

    @Override
    public Observable<Float> snapshot(Context context, String filename) {
        WiFiCommand wifiCommand = new WiFiCommand("2021");
        // The command URL is used directly as a download source, so the capture is written to
        // filename. The Float values come from CameraUtil's download.
        return CameraUtil.downloadFileFromServer(context, wifiCommand.getRequestUrl(), filename);
    }

    @Override
    public byte[] getHeartbeatData(double speed) {
        // Frame layout, shared with parseNotification: a two-byte 0xFFFF marker, one type byte, a
        // two-byte body length, then the JSON body. A 40-byte body gives a 45-byte frame.
        byte[] head = Packet.shortToByteArray((short) 0xFFFF, true);
        byte type = 0x01;

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cmd", "3016");
        jsonObject.addProperty("seq", 1);
        jsonObject.addProperty("status", 0);
        jsonObject.addProperty("speed", speed);
        // getBytes uses the platform default charset. The length field counts these encoded bytes,
        // not characters.
        byte[] content = jsonObject.toString().getBytes();
        byte[] length = Packet.shortToByteArray((short) content.length, true);

        byte[] data = null;
        // A local stream, separate from the baos field, so building a heartbeat never disturbs
        // buffered notification bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(head);
            baos.write(type);
            baos.write(length);
            baos.write(content);
            data = baos.toByteArray();
            baos.close();
        } catch (IOException e) {
            // On a write failure the method returns null instead of a frame.
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public List<CmdResult> parseNotification(byte[] buf, int len) {
        List<CmdResult> cmdResults = new ArrayList<CmdResult>();
        // New bytes are appended to any leftover partial frame. The whole accumulation is then
        // copied out and scanned.
        baos.write(buf, 0, len);

        byte[] buffer = baos.toByteArray();
        // Fewer than five bytes cannot hold a header. In that case the method returns null, not an
        // empty list, and leaves the bytes buffered for the next call.
        if (buffer.length < 5) {
            return null;
        }

        int index = 0;
        Notification notification;
        while (true) {
            notification = getCmdResult(buffer, index);
            if (notification == null) {
                // No frame at index. If a full header is present but its marker is not 0xFFFF,
                // skip one byte and retry to resynchronise. Otherwise (a short header, or a valid
                // marker whose body has not fully arrived) stop and keep the rest.
                if (buffer.length - index >= 5 && Packet.byteArrayToShort(buffer, index, true) != -1) {
                    index++;
                    continue;
                }
                break;
            }
            cmdResults.add(notification.cmdResult);

            // Steps past the five header bytes plus the body. For example, a 30-byte body moves
            // index by 35.
            index += 5 + notification.length;
            if (index >= buffer.length) {
                break;
            }
        }

        // Index never passes the buffer length, because a frame is consumed only when complete.
        // The unread tail, possibly empty, becomes the new buffer content.
        int remain = buffer.length - index;
        baos.reset();
        baos.write(buffer, index, remain);

        return cmdResults;
    }

    @Nullable
    private Notification getCmdResult(byte[] buffer, int index) {
        Notification notification = null;

        // 头部不完整，等待后续数据
        if (buffer.length - index < 5) {
            return null;
        }

        // Compared with -1 because 0xFFFF read as a signed short is -1.
        int head = Packet.byteArrayToShort(buffer, index, true);
        byte type = buffer[index + 2];
        int length = Packet.byteArrayToShort(buffer, index + 3, true);

        if (head != -1) {
            // A bad marker clears the shared buffer. parseNotification keeps scanning its own copy
            // and rewrites the tail afterwards.
            baos.reset();
        } else {
            int remain = buffer.length - index;
            // The body counts as complete only when the bytes after the five-byte header reach the
            // declared length.
            if (remain - 5 >= length) {
                // The body is decoded with the platform default charset and parsed into CmdResult
                // with a fresh Gson on each frame.
                String jsonStr = new String(buffer, index + 5, length);
                L.d("recv : " + jsonStr);
                Gson gson = new Gson();
                CmdResult cmdResult = gson.fromJson(jsonStr, CmdResult.class);

                notification = new Notification();
                notification.cmdResult = cmdResult;
                notification.length = length;
                notification.type = type;
            }
        }
        return notification;
    }

    /**
     * Holds one decoded frame. length is the body size that parseNotification uses to step to the
     * next frame, and type is copied from the header byte.
     */
    class Notification {
        CmdResult cmdResult;
        int length;
        byte type;
    }

    @Override
    public Observable<SingleMediaResult> getMediaInformation(MediaInfo mediaInfo) {
        WiFiCommand wifiCommand = new WiFiCommand("4008");
        wifiCommand.addParam("str", mediaInfo.fileName);
        // Only emr entries are sent as emr; every other entry, photos included, is requested as
        // loop.
        wifiCommand.addParam("type", mediaInfo.isEmr() ? "emr" : "loop");
        return YiHttpManagerJson.getInstance().getService().getMediaInformation(wifiCommand.getRequestUrl());
    }

    @Override
    public Observable<CmdResult> switchCamera(int cameraId) {
        WiFiCommand wifiCommand = new WiFiCommand("2302");
        // cameraId is sent as its decimal string.
        wifiCommand.addParam("par", "" + cameraId);
        return YiHttpManagerJson.getInstance().getService().getCmdResult(wifiCommand.getRequestUrl());
    }

    @Override
    public Observable<CmdResult> changeSettingStatus(String currentSettingValue) {
        return null;
    }

    @Override
    public Observable<CmdResult> getGpsStatus() {
        return null;
    }

    @Override
    public Observable<CmdResult> getEdogVersion() {
        return null;
    }

    /**
     * Helper for commands without parameters. It sends the code and turns a reply whose
     * isSessionExpire() is true into a RuntimeException, which reaches subscribers through
     * onError.
     */
    private Observable<CmdResult> getCmdResultObservable(String cmd) {
        WiFiCommand wifiCommand = new WiFiCommand(cmd);
        return YiHttpManagerJson.getInstance().getService().getCmdResult(wifiCommand.getRequestUrl())
                .map(new Func1<CmdResult, CmdResult>() {
                    @Override
                    public CmdResult call(CmdResult cmdResult) {
                        if (cmdResult.isSessionExpire()) {
                            throw new RuntimeException("session is expire");
                        } else {
                            return cmdResult;
                        }
                    }
                });
    }

    @Override
    public Observable<Integer> uploadFirmware(File uploadFile) {
        // The upload is handed entirely to FirmwareUploadManagerC15, and the Integer values
        // emitted are whatever it reports.
        return FirmwareUploadManagerC15.getInstance().uploadFile(uploadFile);
    }

    /**
     * Raised through getAllSetting. getMessage returns the fixed text from the field, because
     * nothing is passed to the RuntimeException constructor.
     */
    public static class C15NotSupportException extends RuntimeException {
        public String message;

        public C15NotSupportException() {
            message = "c15 not support";
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
