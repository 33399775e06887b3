/*
 * Runs camera Wi-Fi commands through CameraUtil.getResponse, reads the whole reply body as bytes
 * and hands it to the matching XMLUtil parser for command results, Wi-Fi SSID info, media file
 * lists or a single media entry. Every public fetch method rethrows any checked or runtime failure
 * unchecked through Exceptions.propagate, which suits callers running inside Rx operators.
 * processResult also acts on the parsed result: when the camera reports an expired session it
 * disconnects from the camera's Wi-Fi.
 */
package com.syvolin.car.camera.utils;

import android.util.Log;

import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.SingleMediaResult;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.utils.L;

import java.util.ArrayList;

import okhttp3.Response;

import rx.exceptions.Exceptions;

public class CameraXMLLiftHelper {
    /**
     * 执行获取命令并返回xml解析结果
     *
     * @param wiFiCommand 指令
     * @return
     */

    public static CmdResult getCmdResult(WiFiCommand wiFiCommand) {
        try {
            // Reading bytes() consumes and closes the response body, so no separate close is
            // needed.
            Response response = CameraUtil.getResponse(wiFiCommand);
            byte[] byteArray = response.body().bytes();
            Log.e("request_response",new String(byteArray));
            return processResult(byteArray);
        } catch (Exception e) {
            e.printStackTrace();
            throw Exceptions.propagate(e);
        }
    }

    public static CameraWifi getSSIDCmdResult(WiFiCommand wiFiCommand) {
        try {
            Response response = CameraUtil.getResponse(wiFiCommand);
            byte[] byteArray = response.body().bytes();
            return parseSSIDResult(byteArray);
        } catch (Exception e) {
            e.printStackTrace();
            throw Exceptions.propagate(e);
        }
    }


    /**
     * 执行获取命令并返回存储媒体文件列表
     *
     * @param wiFiCommand 指令
     * @return
     */
    public static ArrayList<MediaInfo> getFileListResult(WiFiCommand wiFiCommand) {
        try {
            Response response = CameraUtil.getResponse(wiFiCommand);
            byte[] byteArray = response.body().bytes();
            return XMLUtil.parseMediaInfos(byteArray);
        } catch (Exception e) {
            e.printStackTrace();
            throw Exceptions.propagate(e);
        }
    }

    public static SingleMediaResult getSingleMediaInfo(WiFiCommand wiFiCommand) {
        try {
            Response response = CameraUtil.getResponse(wiFiCommand);
            byte[] byteArray = response.body().bytes();
            L.d("result : " + new String(byteArray));
            return XMLUtil.parseSingleMediaInfo(byteArray);
        } catch (Exception e) {
            e.printStackTrace();
            throw Exceptions.propagate(e);
        }
    }


    /**
     * Parses a generic command reply; an expired session triggers a Wi-Fi disconnect, but the
     * result is still returned so callers can inspect it.
     */
    public static CmdResult processResult(byte[] xmlResult) throws Exception {
        L.d("result : " + new String(xmlResult, "UTF-8"));
        CmdResult result = XMLUtil.parseResult(xmlResult);
        if (result.isSessionExpire()) {
            WifiHelper.getInstance().disconnectCameraWifi();

        }
        return result;
    }

    public static CameraWifi parseSSIDResult(byte[] ssidResult) throws Exception {
        L.d("result : " + new String(ssidResult));
        CameraWifi ssidInfo = XMLUtil.parseSSIDResult(ssidResult);
        return ssidInfo;
    }
}
