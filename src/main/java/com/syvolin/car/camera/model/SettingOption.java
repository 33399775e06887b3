/*
 * Keeps a static registry from each setting key to its ordered list of option texts. The position
 * of a text in its list is the value Setting stores for that key. initData fills the lists for the
 * camera model that CameraStateUtil reports, using app string resources for translated texts. init
 * and changeOptions replace lists from JSON arrays. Lists are only ever added or replaced, never
 * removed, so a key that a later call does not rebuild keeps its earlier list.
 */
package com.syvolin.car.camera.model;

import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.CameraStateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 参数选择项设置
 */
public class SettingOption {

    /**
     * A plain HashMap shared by every static method. The lists stored here may be fixed-size lists
     * from Arrays.asList.
     */
    private static Map<String, List<String>> settingOptionsMap = new HashMap<String, List<String>>();

    /**
     * Returns a new ArrayList copy, so callers can add to or change it without touching the
     * registry. A key with no list gives an empty list.
     */
    public static ArrayList<String> getOptions(String key) {
        List<String> list = settingOptionsMap.get(key);
        if (list == null) {
            list = new ArrayList<String>();
        }
        return new ArrayList<String>(list);
    }

    /**
     * Replaces any earlier list for the key and keeps the given list object itself, so later
     * changes to that list show through.
     */
    public static void addOptions(String key, List<String> optionList) {
        settingOptionsMap.put(key, optionList);
    }

    /**
     * 将settings的value（"名称:选项1#选项2#..."）转换成options
     *
     * @param ja
     */
    public static void init(JSONArray ja) {
        // Each element is an object whose first key is the setting key and whose value has the
        // form name:opt1#opt2, so Mode:A#B#C gives [A, B, C]. A value without both a colon and a
        // hash, such as one with a single option, is skipped.
        if (ja != null) {
            try {
                JSONObject jo;
                Iterator<String> it;
                String key;
                String value;
                int index;
                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.optJSONObject(i);
                    it = jo.keys();
                    // Only the first key of each object is read. An element that is not an object,
                    // or has no keys, throws; the catch below then ends the loop and leaves the
                    // earlier lists in place.
                    key = it.next();
                    value = jo.getString(key);
                    index = value.indexOf(':');
                    if (index != -1 && value.indexOf('#') != -1) {
                        // Keeps only the text after the first colon. split drops trailing empty
                        // parts, so Mode:A#B# gives [A, B].
                        value = value.substring(index + 1);
                        String[] results = value.split("#");
                        List<String> items = Arrays.asList(results);
                        addOptions(key, items);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Puts the same growing list after each element, so the key ends up with every element as
     * text. An empty array leaves the key's earlier list unchanged.
     */
    public static void changeOptions(String settingName,JSONArray ja) {
        if (ja != null) {
            try {
                List<String> items = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    items.add(ja.optString(i));
                    addOptions(settingName, items);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * These lists are mutable and indexed like the other options. Each LOW_FRAME variant equals
     * its full list without the last two entries, which have the highest frame rates.
     */
    public static List<String> NTSC_VIDEO_RESOLUTION = new ArrayList<String>() {
        {
            add("1920x1080 60P 16:9");
            add("1920x1080 30P 16:9");
            add("1920x1080 48P 16:9");
            add("1920x1080 24P 16:9");
            add("1280x960 60P 4:3");
            add("1280x960 48P 4:3");
            add("1280x720 60P 16:9");
            add("1280x720 48P 16:9");
            add("1280x720 120P 16:9");
            add("848x480 240P 16:9");
        }
    };
    public static List<String> NTSC_VIDEO_RESOLUTION_LOW_FRAME = new ArrayList<String>() {
        {
            add("1920x1080 60P 16:9");
            add("1920x1080 30P 16:9");
            add("1920x1080 48P 16:9");
            add("1920x1080 24P 16:9");
            add("1280x960 60P 4:3");
            add("1280x960 48P 4:3");
            add("1280x720 60P 16:9");
            add("1280x720 48P 16:9");
        }
    };
    public static List<String> PAL_VIDEO_RESOLUTION = new ArrayList<String>() {
        {
            add("1920x1080 50P 16:9");
            add("1920x1080 25P 16:9");
            add("1920x1080 48P 16:9");
            add("1920x1080 24P 16:9");
            add("1280x960 50P 4:3");
            add("1280x960 48P 4:3");
            add("1280x720 50P 16:9");
            add("1280x720 48P 16:9");
            add("1280x720 100P 16:9");
            add("848x480 200P 16:9");
        }
    };
    public static List<String> PAL_VIDEO_RESOLUTION_LOW_FRAME = new ArrayList<String>() {
        {
            add("1920x1080 50P 16:9");
            add("1920x1080 25P 16:9");
            add("1920x1080 48P 16:9");
            add("1920x1080 24P 16:9");
            add("1280x960 50P 4:3");
            add("1280x960 48P 4:3");
            add("1280x720 50P 16:9");
            add("1280x720 48P 16:9");
        }
    };

    public static List<String> PHOTO_RESOLUTION = new ArrayList<String>() {
        {
            add("16M (4608x3456 4:3)");
            add("13M (4128x3096 4:3)");
            add("8M (3264x2448 4:3)");
            add("5M (2560x1920 4:3)");
        }
    };

    /**
     * 初始化选项内容
     *
     */
    public static void initData() {
        // The order in each list fixes the stored index, so the same index means different text
        // per model: index 0 is 1920X1080 30P under isC12 but 1280X720 30P under isC15.
        if (CameraStateUtil.getInstance().isC12()||CameraStateUtil.getInstance().isC1A()||CameraStateUtil.getInstance().isC1B()){
            addOptions("2002",Arrays.asList("1920X1080 30P", "1280X720 30P"));
        }else if (CameraStateUtil.getInstance().isC15()){
            addOptions("2002", Arrays.asList("1280X720 30P",
                    "1920X1080 30P", "1920X1080 60P", "2560X1440 30P", "2688X1520 30P"));
        }else if(CameraStateUtil.getInstance().isC1C()) {
            addOptions("2002", Arrays.asList("1920X1080 30P",
                    "1280X720 30P", "640X480 30P"));
        }else if (CameraStateUtil.getInstance().isC1Z()){
            addOptions("2002", Arrays.asList("1080P 30fps+WDR",
                    "1080P 60fps", "720P 30fps+WDR", "720P 60fps"));

            addOptions("2054", Arrays.asList(CameraApplication.getAppContext().getString(R.string.low_light),
                    CameraApplication.getAppContext().getString(R.string.mid_light),
                    CameraApplication.getAppContext().getString(R.string.high_light)));
            addOptions("2055", Arrays.asList(CameraApplication.getAppContext().getString(R.string.low_light),
                    CameraApplication.getAppContext().getString(R.string.mid_light),
                    CameraApplication.getAppContext().getString(R.string.high_light)));
        } else {
            // Needs the Setting instance, which initSettings sets before calling this. The string
            // comparison is lexicographic, so V-1.02 and later texts such as V-1.10 get the extra
            // 1280X720 30P entry.
            String fwVersion = Setting.getInstance().get("3012");
            if (fwVersion.compareTo("V-1.02") >= 0) {
                addOptions("2002", Arrays.asList("1920X1080 30P",
                        "1920X1080 60P", "2304X1296 30P", "1280X720 30P"));
            }else{
                addOptions("2002", Arrays.asList("1920X1080 30P",
                        "1920X1080 60P", "2304X1296 30P"));
            }
        }

        // 2104 gets a list only under C15, C1A, C1B and C1C, and 2101 and 2103 only under C15.
        // Other models keep whatever list these keys held before, if any.
        if (CameraStateUtil.getInstance().isC15()) {
            addOptions("2101", Arrays.asList("off", "on"));

            addOptions("2104", Arrays.asList(CameraApplication.getAppContext().getString(R.string.low_light),
                    CameraApplication.getAppContext().getString(R.string.mid_light),
                    CameraApplication.getAppContext().getString(R.string.high_light)));
            addOptions("2103", Arrays.asList("off", "on"));
        }else if (CameraStateUtil.getInstance().isC1A()||CameraStateUtil.getInstance().isC1B()||CameraStateUtil.getInstance().isC1C()){
            addOptions("2104", Arrays.asList(CameraApplication.getAppContext().getString(R.string.low_light),
                    CameraApplication.getAppContext().getString(R.string.mid_light),
                    CameraApplication.getAppContext().getString(R.string.high_light)));
        }
        // For every off/on list, stored index 0 means off and 1 means on.
        addOptions("2007", Arrays.asList("off", "on"));

        addOptions("2011", Arrays.asList(CameraApplication.getAppContext().getString(R.string.low_sensor),
                CameraApplication.getAppContext().getString(R.string.mid_sensor),
                CameraApplication.getAppContext().getString(R.string.high_sensor)));

        addOptions("2020", Arrays.asList("off", "on"));
        addOptions("2031", Arrays.asList("off", "on"));
        addOptions("2030", Arrays.asList("off", "on"));
        addOptions("2040", Arrays.asList("off", "on"));
        addOptions("2050", Arrays.asList("off", "on"));
        addOptions("2051", Arrays.asList("off", "on"));
        addOptions("3041", Arrays.asList("off", "on"));
        addOptions("3044", Arrays.asList("off", "on"));
        addOptions("2105", Arrays.asList("off", "on"));
        addOptions("2056", Arrays.asList("off", "on"));
        addOptions("2057", Arrays.asList("off", "on"));
        addOptions("2058", Arrays.asList("off", "on"));
        addOptions("2008", Arrays.asList("off", "on"));

        // C1Z gets three 3033 choices and other models four, so index 3 has option text only
        // outside C1Z.
        if (CameraStateUtil.getInstance().isC1Z()){
            addOptions("3033", Arrays.asList(CameraApplication.getAppContext().getString(R.string.unlock_screen),
                    CameraApplication.getAppContext().getString(R.string.one_min_on),
                    CameraApplication.getAppContext().getString(R.string.five_min_on)));
        }else {
            addOptions("3033", Arrays.asList(CameraApplication.getAppContext().getString(R.string.unlock_screen),
                    CameraApplication.getAppContext().getString(R.string.one_min_on),
                    CameraApplication.getAppContext().getString(R.string.five_min_on), CameraApplication.getAppContext().getString(R.string.ten_min_on)));
        }
        addOptions("2201", Arrays.asList(CameraApplication.getAppContext().getString(R.string.duration_one_min),
                CameraApplication.getAppContext().getString(R.string.duration_three_min)));
    }

    /**
     * Joins every registered key with semicolons: keys 2007 and 2020 give 2007;2020, in HashMap
     * iteration order rather than insertion order. An empty registry gives an empty string.
     */
    public static String getParam() {
        String param = "";
        for (String key : settingOptionsMap.keySet()) {
            param += ";" + key;
        }
        if (param.length() > 0) {
            param = param.substring(1);
        }
        return param;
    }
}
