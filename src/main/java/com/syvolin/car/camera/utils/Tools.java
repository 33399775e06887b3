/*
 * Checks the cached device list for one model. It reads the JSON array stored under
 * "is_devices_access" and returns true as soon as an entry's deviceNum equals "C1Z".
 */
package com.syvolin.car.camera.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tools {

    public static boolean needRequestDeviceList(){
        CachePreferenceUtil mCachePreferenceUtil = CachePreferenceUtil.getInstance();
        boolean isDevice = false;
        String cache = 	mCachePreferenceUtil.getCache("is_devices_access");
        if(!TextUtils.isEmpty(cache)){
            JSONArray deviceJsonArray = null;
            try {
                deviceJsonArray = new JSONArray(cache);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An unparsable cache leaves the array null, so it falls through to false, like an
            // empty cache or one with no match.
            if(deviceJsonArray != null && deviceJsonArray.length() > 0){
                JSONObject resultJson;
                for(int i = 0; i < deviceJsonArray.length(); i++){
                    resultJson = deviceJsonArray.optJSONObject(i);
                    String deviceNum = resultJson.optString("deviceNum");
                    if(deviceNum != null &&  deviceNum.equals("C1Z"))
                      return true;
                }
            }
        }
        return isDevice;
    }
}
