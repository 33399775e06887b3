/*
 * Holds one club notice, and parses a list of notices from a response whose result field is itself
 * the array rather than an object holding items.
 */
package com.syvolin.snssdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvolin.snssdk.utils.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubNoticeModel extends BaseModel {

    public String id;
    public int clubId;
    public String content;
    public int type;
    public int createdBy;
    public long createdTime;
    public int status;
    public int sort;

    /**
     * Returns an empty list for empty or malformed input or a missing result array. Any exception
     * stops the loop, keeps the notices parsed before it, and is only logged.
     */
    public static ArrayList<ClubNoticeModel> parse(String data) {

        ArrayList<ClubNoticeModel> list = new ArrayList<>();

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject root = new JSONObject(data);
                JSONArray itemsArray = root.optJSONArray("result");

                if (itemsArray != null && itemsArray.length() > 0) {

                    for (int i = 0, length = itemsArray.length(); i < length; i++) {
                        String item = itemsArray.optString(i);

                        ClubNoticeModel model = JSON.parseObject(item, ClubNoticeModel.class);

                        list.add(model);
                    }
                }

            } catch (Exception e) {
                L.d(e.toString());
            }
        }
        return list;
    }

}
