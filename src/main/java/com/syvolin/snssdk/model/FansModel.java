/*
 * Holds one followed or following user and parses three response shapes into lists of them: result
 * as a bare array, result.items, and a result holding both followList.items and specialFollowList.
 * Each String entry point parses the root, picks out the array and hands it to parse(JSONArray),
 * which maps each element with fastjson. The listener variant delivers both lists in one callback.
 */
package com.syvolin.snssdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansModel extends BaseModel {
    //关注状态，0代表未关注，1代表已关注，2为特殊关注
    public static final int MYSELF = -1;
    public static final int XYGUANFANF = -2;
    public static final int JIAGUANZHU = 0;
    public static final int YIGUANZHU = 1;
    public static final int SPECIAL = 2;

    public long userId;
    public String name;
    public String icon;
    public String sign;
    public int isv;
    public int status;
    public long updatedTime;


    /**
     * For responses whose result is itself the array; a missing array gives an empty list through
     * parse(JSONArray), and a JSON error only prints its stack trace.
     */
    public static List<FansModel> parseSpecial(String data)
    {
        List<FansModel> list = new ArrayList<>();
        if(!TextUtils.isEmpty(data))
        {
            try {
                JSONObject root = new JSONObject(data);
                JSONArray result = root.optJSONArray("result");
                list = parse(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * For responses where the users sit in result.items; empty input, a missing result or a JSON
     * error leaves the list empty.
     */
    public static List<FansModel> parse(String data) {
        List<FansModel> list = new ArrayList<>();
        if(!TextUtils.isEmpty(data))
        {
            try {
                JSONObject root = new JSONObject(data);
                JSONObject result = root.optJSONObject("result");
                if(null!=result)
                {
                    JSONArray items = result.optJSONArray("items");
                    list = parse(items);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Shared by all three entry points; returns a new list, possibly empty and never null, even
     * when items is null.
     */
    public static List<FansModel> parse(JSONArray items)
    {
        List<FansModel> list = new ArrayList<>();
        if(null!=items && items.length()>0)
        {
            for(int i=0; i<items.length(); i++)
            {
                String val = items.optString(i);
                FansModel model = JSON.parseObject(val,FansModel.class);
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Calls the listener with two nulls for empty data. Otherwise it calls it once with two lists
     * that may each be empty; a response with only specialFollowList, for example, gives an empty
     * normal list. A missing result or malformed JSON calls nothing, so a caller waiting on the
     * callback must allow for no call.
     */
    public static void parse(String data,FansListener fansListener){
        if(TextUtils.isEmpty(data))
        {
            fansListener.fansData(null,null);
        }
        else {
            try {
                JSONObject root = new JSONObject(data);
                JSONObject result = root.optJSONObject("result");
                if(null!=result)
                {
                    JSONObject normarlObj = result.optJSONObject("followList");
                    JSONArray normarlFollow = null;
                    if(null!=normarlObj)
                    {
                        normarlFollow = normarlObj.optJSONArray("items");
                    }
                    JSONArray specialFollow = result.optJSONArray("specialFollowList");
                    fansListener.fansData(parse(normarlFollow),parse(specialFollow));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public interface FansListener {
        void fansData(List<FansModel> normalFollows, List<FansModel> specialFollows);
    }


}
