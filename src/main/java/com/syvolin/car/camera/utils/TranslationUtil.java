/*
 * Converts setting values between the firmware's codes and the labels shown to the user. Three
 * static maps from label to code are filled once at class load, two of them from string resources,
 * so CameraApplication's context must exist before this class is first used.
 * getTanslationParamValue searches a map in reverse for display, and getTranslationValueParam
 * looks a label up directly for sending. Types without a map go to SettingOption or pass through
 * unchanged.
 */
package com.syvolin.car.camera.utils;

import android.text.TextUtils;

import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.SettingOption;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 对设置中翻译固件参数进行翻译转变，翻译对应的内容与实际参数之间的翻译转变
 */

public class TranslationUtil {

    private static Map<String, String> mapLightLevel = new HashMap<>();
    /**
     * Uses the same three resource strings as keys as the light map, with different codes.
     */
    private static Map<String, String> mapSoundLevel = new HashMap<>();
    private static Map<String, String> mapVideoQuality = new HashMap<>();

    static {
        mapLightLevel.put(CameraApplication.getAppContext().getString(R.string.high_light), "9");
        mapLightLevel.put(CameraApplication.getAppContext().getString(R.string.mid_light), "5");
        mapLightLevel.put(CameraApplication.getAppContext().getString(R.string.low_light), "1");

        mapSoundLevel.put(CameraApplication.getAppContext().getString(R.string.high_light), "4");
        mapSoundLevel.put(CameraApplication.getAppContext().getString(R.string.mid_light), "2");
        mapSoundLevel.put(CameraApplication.getAppContext().getString(R.string.low_light), "1");

        mapVideoQuality.put("1080P 30fps+WDR", "0");
        mapVideoQuality.put("1080P 60fps", "1");
        mapVideoQuality.put("720P 30fps+WDR", "3");
        mapVideoQuality.put("720P 60fps", "4");
    }

    /**
     * 根据固件获取到的参数根据类型type转换为 对应 类型的值
     */
    public static String getTanslationParamValue(String type, String valueParam) {
        String resultStr = "";

        // Reverse lookup: the key whose code equals valueParam wins, so type "2002" with "3" gives
        // "720P 30fps+WDR". The codes inside each map are distinct, so HashMap order cannot change
        // which key matches.
        if (type.equals("2054")) {
            Set<String> lightLevel = mapLightLevel.keySet();
            for (String key : lightLevel) {
                String value = mapLightLevel.get(key);
                if (value.equals(valueParam)) {
                    resultStr = key;
                    break;
                }
            }
        } else if (type.equals("2055")) {
            Set<String> lightLevel = mapSoundLevel.keySet();
            for (String key : lightLevel) {
                String value = mapSoundLevel.get(key);
                if (value.equals(valueParam)) {
                    resultStr = key;
                    break;
                }
            }
        } else if (type.equals("2002")) {
            Set<String> lightLevel = mapVideoQuality.keySet();
            for (String key : lightLevel) {
                String value = mapVideoQuality.get(key);
                if (value.equals(valueParam)) {
                    resultStr = key;
                    break;
                }
            }
        } else {
            resultStr = SettingOption.getOptions(type).get(Integer.valueOf(valueParam));
        }

        // 没有该类型的参数，则显示对应的值
        if(TextUtils.isEmpty(resultStr)){
            resultStr = SettingOption.getOptions(type).get(Integer.valueOf(valueParam));
        }
        return resultStr;
    }

    /**
     * 获取表示type类型的值，转换为实际需要的与之对应的值
     */
    public static String getTranslationValueParam(String type, String value) {
        String resultStr = "";
        if (type.equals("2054")) {
            // A label that is not in the map gives null, and the empty check below swaps in the
            // input. So type "2054" with an unknown label returns that label unchanged.
            resultStr = mapLightLevel.get(value);
        } else if (type.equals("2055")) {
            resultStr = mapSoundLevel.get(value);
        } else if (type.equals("2002")) {
            resultStr = mapVideoQuality.get(value);
        } else
            resultStr = value;

        // 没有该类型的参数，则使用原值
        if(TextUtils.isEmpty(resultStr))
            resultStr = value;

        return resultStr;
    }
}
