/*
 * Parses the array at result.liveMedia of an already built JSONObject into LiveMediaModel entries
 * with fastjson. Each entry carries id, title, thumbnail, online count and user fields. A null or
 * empty object, or a missing result or array, yields an empty list. An exception stops the loop,
 * and the entries built before it are kept.
 */
package com.syvolin.snssdk.model;

import com.alibaba.fastjson.JSON;
import com.syvolin.snssdk.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveMediaModel extends BaseModel {

    public String id;
    public int isV;
    public String thumbnailUrl;
    public String title;
    public int online;
    public int userId;

    public static List<LiveMediaModel> parse(JSONObject jsonObj) {
        List<LiveMediaModel> recommendModelList = new ArrayList<LiveMediaModel>();
        if (null != jsonObj && jsonObj.length() > 0) {
            try {
                JSONObject resultObject = jsonObj.optJSONObject("result");
                if (resultObject != null) {
                    JSONArray jsonArray = resultObject.optJSONArray("liveMedia");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int len = jsonArray.length();
                        LiveMediaModel itemModel;
                        for (int i = 0; i < len; i++) {
                            String data = jsonArray.optString(i);
                            // The single itemModel variable is reassigned on each pass, but every
                            // list slot still gets its own object from fastjson.
                            itemModel = JSON.parseObject(data, LiveMediaModel.class);
                            recommendModelList.add(itemModel);
                        }
                    }
                }
            } catch (Exception e) {
                L.d(e.toString());
            }
        }

        return recommendModelList;
    }
}
