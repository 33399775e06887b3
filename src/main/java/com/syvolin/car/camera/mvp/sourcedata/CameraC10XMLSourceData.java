/*
 * Drives a camera over its WiFi command interface and exposes each operation as an RxJava
 * Observable. Most methods build a WiFiCommand from a numeric code plus optional par or str
 * parameters. They then map it through CameraXMLLiftHelper or CameraUtil, which perform the
 * request and produce the result. Multi-step operations queue several commands and run them in
 * list order on the subscribing thread. It also assembles camera notifications in a shared byte
 * buffer, formats heartbeat payloads, and uploads firmware as a multipart POST with throttled
 * progress; one shared instance is reached through getInstance.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import com.syvolin.car.camera.base.Constants;

import android.content.Context;

import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.SDDetail;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.model.SettingItem;
import com.syvolin.car.camera.model.SettingOption;
import com.syvolin.car.camera.model.SingleMediaResult;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.CameraXMLLiftHelper;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.utils.WifiCommandHelper;
import com.syvolin.car.camera.utils.XMLUtil;
import com.syvolin.carcamerabase.model.CameraWifi;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CameraC10XMLSourceData extends BaseCameraSourceData {
    /**
     * Holds bytes between parseNotification calls, so a notification split across reads waits here
     * until its closing tag arrives. This is instance state, so every caller of the singleton
     * shares it.
     */
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    /**
     * Holder-class singleton: the instance is created when SINGLON is first loaded, which happens
     * on the first getInstance call. JVM class initialisation makes that creation happen once.
     */
    public static CameraC10XMLSourceData getInstance() {
        return CameraC10XMLSourceData.SINGLON.instance;
    }

    private static class SINGLON {
        private static CameraC10XMLSourceData instance = new CameraC10XMLSourceData();
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private CameraC10XMLSourceData() {
    }

    @Override
    public Observable<CmdResult> deleteMediaInfo(MediaInfo mediaInfo) {
        // The command is built at call time. The request itself runs only when the returned
        // Observable is subscribed, and runs again on each re-subscription; the other
        // single-command methods follow this same pattern.
        return Observable.just(WifiCommandHelper.getDelOneFileCommand(mediaInfo, false))
                .map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> changeMode(String mode) {
        return Observable.just(WifiCommandHelper.getModeChangeCommand(mode))
                .map(CameraXMLLiftHelper::getCmdResult);
    }

    ///////////////////////WiFi命令/////////////////////////////////
    @Override
    public Observable<CmdResult> closeCameraStream() {
        return Observable.just(new WiFiCommand("8002"))
                .map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> restartWifi() {
        return Observable.just(new WiFiCommand("3018"))
                .map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> setWifiSsid(String newSsid) {
        // Text values such as the SSID go in the str parameter, while numeric choices elsewhere
        // use par.
        WiFiCommand wifiCommand = new WiFiCommand("3003");
        wifiCommand.addParam("str", newSsid);
        return Observable.just(wifiCommand)
                .map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> setWifiPsw(String psw) {
        WiFiCommand wifiCommand = new WiFiCommand("3004");
        wifiCommand.addParam("str", psw);
        return Observable.just(wifiCommand)
                .map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> setWifiSsidAndPsw(String newSsid, String psw) {
        return null;
    }

    @Override
    public Observable<CmdResult> checkSDIsEnough() {
        Observable<CmdResult> observable = Observable.just(new WiFiCommand("3017"))
                .map(CameraXMLLiftHelper::getCmdResult);
        return observable;
    }


    @Override
    public Observable<CmdResult> upgradeCmdObservable() {
        return Observable.just(new WiFiCommand("3013"))
                .map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> upgradeDogCmdObservable() {
        return Observable.just(new WiFiCommand("3046"))
                .map(CameraXMLLiftHelper::getCmdResult);
    }


    @Override
    public Observable<CmdResult> formatSDCard() {
        // The three commands run strictly in order: 3001 with par 2, then 3010, then 3001 with par
        // 1. Each inner Observable is synchronous, so flatMap finishes one before Observable.from
        // emits the next, and all of them run on the subscribing thread.
        WiFiCommand wifiCommand = new WiFiCommand("3010");
        wifiCommand.addParam("par", "1");
        List<WiFiCommand> commands = new ArrayList<>();
        commands.add(new WiFiCommand("3001").addParam("par", "2"));
        commands.add(wifiCommand);
        commands.add(new WiFiCommand("3001").addParam("par", "1"));
        return Observable.from(commands).flatMap(new Func1<WiFiCommand, Observable<CmdResult>>() {
            @Override
            public Observable<CmdResult> call(WiFiCommand wiFiCommand) {
                return Observable.just(wiFiCommand)
                        .map(CameraXMLLiftHelper::getCmdResult)
                        .map(cmdResult -> {
                            // A non-success status throws, which ends the stream with onError.
                            // Commands after the failing one are never sent; for example, if 3010
                            // fails, the closing 3001 par 1 is skipped.
                            if (!cmdResult.isSuccess()) {
                                throw Exceptions.propagate(new Throwable("error cmdresult : status = " + cmdResult.status));
                            }
                            return cmdResult;
                        });
            }
        }).subscribeOn(Schedulers.trampoline());
    }

    @Override
    public Observable<CmdResult> doReset(boolean hasSDCard) {
        // Sends 2001 par 0, then 3011, and then 2001 par 1 only when hasSDCard is true. With no
        // card, the sequence ends after 3011.
        WiFiCommand wifiCommand = new WiFiCommand("3011");

        List<WiFiCommand> commands = new ArrayList<>();
        commands.add(new WiFiCommand("2001").addParam("par", "0"));
        commands.add(wifiCommand);
        if (hasSDCard) {
            commands.add(new WiFiCommand("2001").addParam("par", "1"));
        }
        return Observable.from(commands).flatMap(new Func1<WiFiCommand, Observable<CmdResult>>() {
            @Override
            public Observable<CmdResult> call(WiFiCommand wiFiCommand) {
                return Observable.just(wiFiCommand)
                        .map(CameraXMLLiftHelper::getCmdResult)
                        .map(cmdResult -> {
                            // Same failure rule as formatSDCard: the first unsuccessful result
                            // stops the remaining commands.
                            if (!cmdResult.isSuccess()) {
                                throw Exceptions.propagate(new Throwable("error cmdresult : status = " + cmdResult.status));
                            }
                            return cmdResult;
                        });
            }
        }).subscribeOn(Schedulers.trampoline());
    }

    @Override
    public Observable<CmdResult> doReboot() {
        return Observable.just(new WiFiCommand("3036"))
                .map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> sendDateTime() {
        // The timestamp is taken when sendDateTime is called, not at subscription, so a delayed
        // subscribe sends the earlier time.
        WiFiCommand wiFiCommand = new WiFiCommand("3034");
        wiFiCommand.addParam("str", DateUtil.formatDateToWifiSettingString(System.currentTimeMillis()));
        return Observable.just(wiFiCommand)
                .map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> setSetting(SettingItem settingItem) {
        // Parameter encoding comes from BaseCameraSourceData.getWiFiCommand.
        WiFiCommand wifiCommand = getWiFiCommand(settingItem);
        return Observable.just(wifiCommand)
                .map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CameraInfo> getAllSetting() {
        // The reply is read as raw bytes and parsed with XMLUtil.parseAllSettings. A parse
        // exception is printed and rethrown through Exceptions.propagate, so it arrives as
        // onError. getCameraInfo runs the identical pipeline.
        return Observable.just(new WiFiCommand("3014"))
                .map(CameraUtil::getByteResult)
                .map(bytes -> {
                    try {
                        return XMLUtil.parseAllSettings(bytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw Exceptions.propagate(e);
                    }
                });
    }

    @Override
    public Observable<byte[]> getSDStatus() {
        // Returns the unparsed reply bytes and leaves parsing to the caller.
        return Observable.just(new WiFiCommand("3039"))
                .map(CameraUtil::getByteResult);
    }

    @Override
    public Observable<CameraInfo> getCameraInfo() {
        return Observable.just(new WiFiCommand("3014"))
                .map(CameraUtil::getByteResult)
                .map(bytes -> {
                    try {
                        return XMLUtil.parseAllSettings(bytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw Exceptions.propagate(e);
                    }
                });
    }

    @Override
    public Observable<CmdResult> checkHeartBeat() {
        WiFiCommand wiFiCommand = new WiFiCommand("3016");
        return Observable.just(wiFiCommand).map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> setSettingAfterStopVideo(boolean hasSDCard, SettingItem settingItem) {
        // Uses the same wrapper as doReset: 2001 par 0, the setting, then 2001 par 1 if hasSDCard.
        // Results are not checked here, so an unsuccessful status is emitted and the next command
        // still runs.
        WiFiCommand wifiCommand = getWiFiCommand(settingItem);
        List<WiFiCommand> commands = new ArrayList<>();
        commands.add(new WiFiCommand("2001").addParam("par", "0"));
        commands.add(wifiCommand);
        if (hasSDCard) {
            commands.add(new WiFiCommand("2001").addParam("par", "1"));
        }
        return Observable.from(commands).flatMap(new Func1<WiFiCommand, Observable<CmdResult>>() {
            @Override
            public Observable<CmdResult> call(WiFiCommand wiFiCommand) {
                return Observable.just(wiFiCommand)
                        .map(CameraXMLLiftHelper::getCmdResult);
            }
        }).subscribeOn(Schedulers.trampoline());
    }


    @Override
    public Observable<CmdResult> setSettingADASAfterStopVideo(boolean hasSDCard, boolean isOpen, SettingItem settingItem,boolean isC1) {
        // is108030P is true when the current 2002 value equals the first option in its list. The
        // second value is looked up only when setting 3012 compares at or above "V-1.02". That
        // check is a plain String comparison, so "V-1.10" passes because '1' beats '0' at the
        // fifth character.
        String videoQualityHighValue = SettingOption.getOptions("2002").get(0);
        String videoQuality720Value = "";
        if (Setting.getInstance().get("3012").compareTo("V-1.02") >= 0) {
            videoQuality720Value = SettingOption.getOptions("2002").get(isC1 ? 1 : 3);
        }
        boolean is108030P = videoQualityHighValue.equals(Setting.getInstance().get("2002"));
        boolean is720P = videoQuality720Value.equals(Setting.getInstance().get("2002"));
        boolean needChange = isOpen && !is108030P;//adas为True，  不是108030p
        WiFiCommand wifiCommand = getWiFiCommand(settingItem);
        List<WiFiCommand> commands = new ArrayList<>();
        commands.add(new WiFiCommand("2001").addParam("par", "0"));
        SDDetail sdDetail = CameraStateUtil.getInstance().getCameraInfo().sdDetail;

        // The extra 2002 par 0 step is added only when needChange holds and the SD card is not
        // reported slow; a missing sdDetail counts as not slow. Example: isOpen true, current
        // quality is the second option, normal card. The commands sent are 2001 par 0, 2002 par 0,
        // the setting command, then 2001 par 1 if a card is present.
        if ((sdDetail == null || !sdDetail.isSlowCard()) && needChange) {
            commands.add(new WiFiCommand("2002").addParam("par", "0"));
        }
        commands.add(wifiCommand);
        if (hasSDCard) {
            commands.add(new WiFiCommand("2001").addParam("par", "1"));
        }
        return Observable.from(commands).flatMap(new Func1<WiFiCommand, Observable<CmdResult>>() {
            @Override
            public Observable<CmdResult> call(WiFiCommand wiFiCommand) {
                return Observable.just(wiFiCommand)
                        .map(CameraXMLLiftHelper::getCmdResult);
            }
        }).subscribeOn(Schedulers.trampoline());
    }

    @Override
    public Observable<CmdResult> setSettingVideoQualityAfterStopVideo(boolean hasSDCard, SettingItem settingItem,boolean isC1) {
        String videoQualityHighValue = SettingOption.getOptions("2002").get(0);
        String videoQuality720Value = "";
        if (Setting.getInstance().get("3012").compareTo("V-1.02") >= 0) {
            videoQuality720Value = SettingOption.getOptions("2002").get(isC1 ? 1 : 3);
        }
        // Unlike the ADAS method, is108030P here tests the new value being set, while needChange
        // reads the current 2031 setting.
        boolean is108030P = videoQualityHighValue.equals(settingItem.optionValue);
        boolean is720P = videoQuality720Value.equals(Setting.getInstance().get("2002"));
        boolean needChange = "on".equals(Setting.getInstance().get("2031")) && !is108030P;//adas已开启，且不是108030p
        WiFiCommand wifiCommand = getWiFiCommand(settingItem);
        List<WiFiCommand> commands = new ArrayList<>();
        commands.add(new WiFiCommand("2001").addParam("par", "0"));
        // The 2031 par 0 step is skipped for C1 cameras even when needChange is true. Example:
        // 2031 is "on", the new value is the third option, not C1. The commands sent are 2001 par
        // 0, 2031 par 0, the quality command, then 2001 par 1 if hasSDCard.
        if (needChange && !isC1) {
            commands.add(new WiFiCommand("2031").addParam("par", "0"));
        }
        commands.add(wifiCommand);
        if (hasSDCard) {
            commands.add(new WiFiCommand("2001").addParam("par", "1"));
        }
        return Observable.from(commands).flatMap(new Func1<WiFiCommand, Observable<CmdResult>>() {
            @Override
            public Observable<CmdResult> call(WiFiCommand wiFiCommand) {
                return Observable.just(wiFiCommand)
                        .map(CameraXMLLiftHelper::getCmdResult);
            }
        }).subscribeOn(Schedulers.trampoline());
    }

    @Override
    public Observable<ArrayList<MediaInfo>> loadAlbumFiles() {
        // The reply is turned into a list of MediaInfo by getFileListResult.
        return Observable.just(new WiFiCommand("3015"))
                .map(CameraXMLLiftHelper::getFileListResult);
    }


    // 截图功能
    @Override
    public Observable<Float> snapshot(Context context, String filename) {
        WiFiCommand wifiCommand = new WiFiCommand("2021");
        // The command's request URL and filename go to CameraUtil.downloadFileFromServer, so the
        // snapshot is fetched as a download rather than through getCmdResult.
        return CameraUtil.downloadFileFromServer(context, wifiCommand.getRequestUrl(), filename);
    }

    @Override
    public Observable<SingleMediaResult> getMediaInformation(MediaInfo mediaInfo) {
        return Observable.just(WifiCommandHelper.getMediaInformation(mediaInfo))
                .map(CameraXMLLiftHelper::getSingleMediaInfo);
    }

    @Override
    public Observable<CmdResult> switchCamera(int c10CameraId) {
        WiFiCommand wiFiCommand = new WiFiCommand("2302");
        // The camera id is sent in par as its decimal string.
        wiFiCommand.addParam("par", "" + c10CameraId);
        return Observable.just(wiFiCommand)
                .map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> changeSettingStatus(String cmd) {
        // cmd is used directly as the command code, with no parameters.
        WiFiCommand wiFiCommand = new WiFiCommand(cmd);
        return Observable.just(wiFiCommand)
                .map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public Observable<CmdResult> getGpsStatus() {
        WiFiCommand wiFiCommand = new WiFiCommand("3049");
        return Observable.just(wiFiCommand)
                .map(CameraXMLLiftHelper::getCmdResult);
    }

    /**
     * 获取摄像机上电子狗的版本号
     */
    @Override
    public Observable<CmdResult> getEdogVersion() {
        WiFiCommand wiFiCommand = new WiFiCommand("3045");
        return Observable.just(wiFiCommand)
                .map(CameraXMLLiftHelper::getCmdResult);
    }

    @Override
    public List<CmdResult> parseNotification(byte[] buf, int len) {
        // Appends the new bytes to baos and decodes the whole buffer with the platform default
        // charset. It then extracts at most one complete notification ending in </Function>. If
        // none is complete yet, the bytes stay buffered and an empty list is returned.
        List<CmdResult> cmdResults = new ArrayList<>();
        baos.write(buf, 0, len);
        String str = baos.toString();
        try {
            int target = str.indexOf("</Function>");
            if (target != -1) {
                // 11 is the length of "</Function>", so target now points just past the closing
                // tag.
                target += 11;
                String brief = str.subSequence(0, target).toString();
                // Drops anything before the first '<', then trims whitespace, leaving only the
                // element text.
                brief = brief.substring(brief.indexOf("<"));
                brief = brief.trim();
                // The consumed part is sized in bytes of the prefix rather than in characters, so
                // it lines up with the bytes stored in baos. Example: a buffer holding
                // "junk<Function>..</Function><Fu" keeps only "<Fu" for the next call.
                int byteTarget = str.substring(0, target).getBytes().length;
                byte[] backBytes = baos.toByteArray();
                baos.reset();
                baos.write(backBytes, byteTarget, backBytes.length - byteTarget);
                // If parsing throws, the exception is printed and an empty list is returned, but
                // the consumed bytes have already been removed from baos.
                CmdResult cmdResult = XMLUtil.parseResult(brief.getBytes());
                cmdResults.add(cmdResult);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return cmdResults;
    }

    @Override
    public byte[] getHeartbeatData(double speed) {
        // Speed is truncated to an int, and its digit count is zero-padded to three places.
        // Example: 57.8 gives "57", length 2, so the payload is "02:002:57".
        String send = "" + (int) speed;
        String heartStr = "02:" + String.format(Locale.US, "%03d", send.length()) + ":" + send;
        return heartStr.getBytes();
    }

    private static final String HEARBEAT_FORMAT = "01:001:0";

    @Override
    public Observable<Integer> uploadFirmware(final File uploadFile) {
        // Builds a single-part multipart/form-data POST by hand and emits the upload percentage
        // after each chunk. The stream completes only when the response code is HTTP 201; any
        // other outcome ends in onError.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(Subscriber<? super Integer> subscriber) {
                        String newName = "uploadFile";
                        String end = "\r\n";
                        String twoHyphens = "--";
                        String boundary = "*****";
                        HttpURLConnection con = null;
                        StringBuffer b = new StringBuffer();
                        Integer response = 0;
                        try {
                            URL url = new URL(Constants.local("http://192.168.1.254/"));
                            con = (HttpURLConnection) url.openConnection();
                            con.setDoInput(true);
                            con.setDoOutput(true);
                            con.setUseCaches(false);// 设置不使用缓存
                            String head = twoHyphens + boundary + end + "Content-Disposition: form-data; name=\"" + newName + "\";" + "filename=\"" + uploadFile.getName() + "\"" + end + end;
                            String foot = end + twoHyphens + boundary + twoHyphens + end;
                            con.setRequestMethod("POST");
                            // Fixed-length streaming needs the exact body size: file bytes plus
                            // head and foot. DataOutputStream.writeBytes writes one byte per char,
                            // so the String lengths equal the bytes actually written.
                            con.setFixedLengthStreamingMode((int) (uploadFile.length() + head.length() + foot.length()));
                            con.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
                            con.setRequestProperty("Charset", "UTF-8");
                            con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
                            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
                            dos.writeBytes(head);
                            FileInputStream fis = new FileInputStream(uploadFile);
                            int bufferSize = 10240;
                            byte[] buffer = new byte[bufferSize];
                            int length = -1;
                            long beWriten = 0;
                            long totalSize = uploadFile.length();
                            // Reads 10240-byte chunks. Progress is bytes written times 100 divided
                            // by the file size; for example, 20480 of 81920 bytes gives 25.
                            while ((length = fis.read(buffer)) != -1) {
                                dos.write(buffer, 0, length);
                                beWriten += length;
                                dos.flush();
                                subscriber.onNext((int) (beWriten * 100 / totalSize));
                            }
                            dos.writeBytes(foot);
                            dos.flush();
                            fis.close();
                            dos.close();
                            // Reading the input stream completes the exchange before the status is
                            // read. For error statuses, HttpURLConnection.getInputStream throws,
                            // so those cases end in the catch block and reach onError.
                            con.getInputStream();
                            response = con.getResponseCode();
                            con.disconnect();
                            if (response == HttpURLConnection.HTTP_CREATED) {
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new RuntimeException("upload error code : " + response));
                            }
                        } catch (Exception e) {
                            if (con != null) {
                                con.disconnect();
                            }
                            subscriber.onError(e);
                        }
                    }
                })
                .sample(100, TimeUnit.MILLISECONDS);
    }

    @Override
    public Observable<CameraWifi> getSSIDPwd() {
        WiFiCommand wiFiCommand = new WiFiCommand("3029");
        // The reply becomes a CameraWifi through getSSIDCmdResult rather than a plain CmdResult.
        return Observable.just(wiFiCommand)
                .map(CameraXMLLiftHelper::getSSIDCmdResult);
    }

}
