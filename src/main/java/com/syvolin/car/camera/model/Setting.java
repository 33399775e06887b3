/*
 * Keeps the camera settings as key-to-string entries in one shared instance, which initSettings
 * builds from a raw map before rebuilding the SettingOption lists. For keys with an option list,
 * each value is stored as the text form of the option's index. update turns an option text into
 * that index, and get turns the index back into the current option text through getDisplayText.
 * getInstance throws until initSettings has run, and again after release.
 */
package com.syvolin.car.camera.model;

import android.util.Pair;

import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.TranslationUtil;
import com.syvolin.car.camera.utils.XMLUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Setting {
    private static Setting instance;
    /**
     * ConcurrentHashMap rejects null values. That is why getPair stores an empty string for a key
     * missing from the input, and why update needs a non-null value.
     */
    private ConcurrentHashMap<String, String> settingMap = new ConcurrentHashMap<String, String>();

    /**
     * Only the keys listed here are copied, and other entries in the input map are dropped. The
     * input map itself must be non-null.
     */
    private static Setting loadSettings(Map<String, String> settingValues) {
        Setting setting = new Setting();
        setting.add(getPair(settingValues, "2002"));
        setting.add(getPair(settingValues, "2101"));
        setting.add(getPair(settingValues, "2103"));
        setting.add(getPair(settingValues, "2007"));
        setting.add(getPair(settingValues, "2011"));
        setting.add(getPair(settingValues, "2020"));
        setting.add(getPair(settingValues, "PARKING_TIMELAPSE_SHOOTING"));
        setting.add(getPair(settingValues, "PARKING_COLLISION_DETECTION"));
        setting.add(getPair(settingValues, "2031"));
        setting.add(getPair(settingValues, "2030"));
        setting.add(getPair(settingValues, "2008"));
        setting.add(getPair(settingValues, "2040"));
        setting.add(getPair(settingValues, "2050"));
        setting.add(getPair(settingValues, "2051"));
        setting.add(getPair(settingValues, "3041"));
        setting.add(getPair(settingValues, "3044"));
        setting.add(getPair(settingValues, "2105"));
        setting.add(getPair(settingValues, "3037"));
        setting.add(getPair(settingValues, "3007"));
        setting.add(getPair(settingValues, "3033"));
        setting.add(getPair(settingValues, "2104"));
        setting.add(getPair(settingValues, "3008"));
        setting.add(getPair(settingValues, "3032"));
        setting.add(getPair(settingValues, "3012"));
        setting.add(getPair(settingValues, "3035"));
        setting.add(getPair(settingValues, "2201"));
        setting.add(getPair(settingValues, "2301"));
        setting.add(getPair(settingValues, "2302"));
        setting.add(getPair(settingValues, "2054"));
        setting.add(getPair(settingValues, "2055"));
        setting.add(getPair(settingValues, "2056"));
        setting.add(getPair(settingValues, "2057"));
        setting.add(getPair(settingValues, "2058"));

        return setting;
    }

    private static Pair<String, String> getPair(Map<String, String> settingValues, String key) {
        String value = settingValues.get(key);
        if (value == null) {
            value = "";
        }
        return new Pair<String, String>(key, value);
    }

    /**
     * Examples for a key whose options are off and on: value 1 gives on, 5 gives 5, a non-number
     * such as abc comes back unchanged, and null gives an empty string. A key without options
     * returns the number itself. When CameraStateUtil reports isC1Z, the option lists are skipped
     * and TranslationUtil supplies the text.
     */
    public static String getDisplayText(String key, String value) {
        String res = "";
        try {
            if (value != null) {
                int index = Integer.parseInt(value);
                if(CameraStateUtil.getInstance().isC1Z()){
                    res = TranslationUtil.getTanslationParamValue(key,value);
                }else {
                    if (index >= SettingOption.getOptions(key).size()) {
                        res = index + "";
                    } else {
                        if (SettingOption.getOptions(key).size() > 0) {
                            res = SettingOption.getOptions(key).get(index);
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            res = value;
        }
        return res;
    }

    /**
     * 获取设置项的实例
     *
     * @return 设置项
     */
    public static synchronized Setting getInstance() {
        Setting setting = null;
        if (instance != null) {
            setting = instance;
        } else {
            throw new RuntimeException("Setting has not init");
        }
        return setting;
    }


    public void add(Pair<String, String> pair) {
        settingMap.put(pair.first, pair.second);
    }

    /**
     * 保存配置
     *
     * @param key
     * @param value
     */
    public void update(String key, String value) {
        // Example with options off and on: update with on stores 1, while a text not in the list,
        // such as 7, is stored as given.
        int index = SettingOption.getOptions(key).indexOf(value);
        if (index >= 0) {
            value = index + "";
        }
        settingMap.put(key, value);
    }

    /**
     * 获取文字描述
     *
     * @param key
     * @return
     */
    public String get(String key) {
        String value = getValue(key);
        value = getDisplayText(key, value);
        return value;
    }

    /**
     * 获取选项序号
     *
     * @param key
     * @return
     */
    public String getValue(String key) {
        String result = settingMap.get(key);
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * After this call the map of this object is gone, so any further add, get or update on it
     * throws. A new instance needs initSettings.
     */
    public void release() {
        instance = null;
        settingMap = null;
    }

    public static void initSettings(Map<String, String> map) {
        // instance must be set before SettingOption.initData runs, because the default branch of
        // initData reads key 3012 through Setting.getInstance.
        instance = loadSettings(map);
        // 加载选项
        SettingOption.initData();
    }

    /**
     * Stores the settings from the camera's 3014 XML reply, as initSettings does. A negative
     * reply status keeps the current settings; a reply that cannot be parsed throws.
     */
    public void saveSettings(byte[] bytes) {
        CameraInfo cameraInfo;
        try {
            cameraInfo = XMLUtil.parseAllSettings(bytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (cameraInfo.status >= 0) {
            initSettings(cameraInfo.setting);
        }
    }

    /**
     * Rebuilds the option lists, whose texts follow the app language. Stored values are option
     * indexes, so get then shows them in the current language.
     */
    public void reloadSettings() {
        SettingOption.initData();
    }

    /**
     * 是否有后摄
     *
     * @return
     */
    public boolean hasRearCamera() {
        // Reads the raw stored value, so this depends on 2301 holding the digit 1 rather than
        // option text.
        return "1".equals(getValue("2301"));
    }

    /**
     * 是否为前摄方位
     *
     * @return
     */
    public boolean isFrontCamera() {
        return "0".equals(getValue("2302"));
    }

    /**
     * The direction digits go through update. They are stored as given unless key 2302 has an
     * option list containing that same text.
     */
    public void setCameraDirection(int direction) {
        update("2302", direction + "");
    }


    /**
     * Writes the digit through update, as removeRearCamera does, and hasRearCamera then reads it
     * raw.
     */
    public void insertRearCamera() {
        update("2301", 1 + "");
    }

    /*
     * 移除后摄
     *
     */
    public void removeRearCamera() {
        update("2301", 0 + "");
    }
}
