/*
 * Builds WiFiCommand objects for the camera from a command code and its parameters, and passes
 * each request URL to showUrl.
 */
package com.syvolin.car.camera.utils;

import android.util.Log;

import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.WiFiCommand;

import java.net.URLEncoder;

public class WifiCommandHelper {

    /**
     * 删除单个文件
     */
    public static WiFiCommand getDelOneFileCommand(MediaInfo file, boolean isC15) {
        WiFiCommand command;
        // C15 gets the raw fileName and type. Other models get only the URL-encoded originPath,
        // with code 4009 for isEmr files and 4003 otherwise.
        if (isC15) {
            command = new WiFiCommand("4003");
            command.addParam("str", file.fileName);
            command.addParam("type", file.type);
        } else {
            if(file.isEmr()){
                command = new WiFiCommand("4009");
            }else{
                command = new WiFiCommand("4003");
            }
            command.addParam("str", URLEncoder.encode(file.originPath));
        }
        showUrl(command.getRequestUrl());
        return command;
    }

    public static WiFiCommand getModeChangeCommand(String mode) {
        WiFiCommand command = new WiFiCommand("3001");
        command.addParam("par", mode);
        showUrl(command.getRequestUrl());
        return command;
    }

    public static WiFiCommand getMediaInformation(MediaInfo media) {
        // The file path is passed to the constructor rather than added as a named parameter.
        WiFiCommand command = new WiFiCommand("4005", media.filePath);
        Log.e("dddddddddddd",""+media.filePath);
        showUrl(command.getRequestUrl());
        return command;
    }

    private static void showUrl(String url) {
    }
}
