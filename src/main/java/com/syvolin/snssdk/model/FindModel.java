/*
 * Holds one discovered media post, and parses result.items into a list of such posts with
 * fastjson, one model per element.
 */
package com.syvolin.snssdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvolin.snssdk.utils.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindModel extends BaseModel implements Serializable{

    public String mediaId;
    public String mediaUrl;
    public String thumbnailUrl;
    public String tags;
    public String title;
    public String mediaMemo;
    public int mediaType;
    public int length;
    public int height;
    public int width;
    public int likes;
    public int comments;
    public String createdTime;
    public String userName;
    public String userId;
    public String userIcon;
    public String fileId;
    public int isv;
    public int status;



    /**
     * Empty input gives an empty list, and an error mid-loop keeps the models already added.
     */
    public static List<FindModel> parse(String data){

        List<FindModel> models = new ArrayList<>();

        if (!TextUtils.isEmpty(data)) {

            try {
                JSONObject rootObject = new JSONObject(data);

                // optJSONObject returns null when result is absent, and the chained call then
                // throws a NullPointerException; the broad catch turns that into an empty list.
                JSONArray itemsArray = rootObject.optJSONObject("result").optJSONArray("items");

                    if (itemsArray != null && itemsArray.length() > 0) {
                    for (int i = 0, length = itemsArray.length(); i < length; i++) {
                        String resultItem = itemsArray.optString(i);

                        FindModel model = JSON.parseObject(resultItem, FindModel.class);
                        models.add(model);
                    }
                }
            } catch (Exception e) {
                // Only logged, with the class name as a prefix.
                L.d("FindModel" + e.toString());
            }


        }

        return models;
    }
}
