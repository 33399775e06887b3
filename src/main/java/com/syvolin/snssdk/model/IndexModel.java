/*
 * Holds one feed item with media, location, author, counter, comment and tag fields, and parses a
 * page of them from result.items with fastjson. parse returns an empty list for empty input or a
 * missing array, and after an exception it keeps only the items mapped before it. getSpecialTags
 * filters tagList into a new list and leaves tagList unchanged.
 */
package com.syvolin.snssdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvolin.snssdk.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexModel extends BaseModel {

    public String mediaId;
    public int status;
    public String title;
    public String mediaUrl;
    public int mediaType;
    public String mediaMemo;
    public double latitude;
    public double longitude;
    public String locationDesc;
    public String exIf;
    public boolean isHot;
    public int likes;
    public int islike;
    public int comments;
    public String createdTime;
    public String userId;
    public String userName;
    public String userIcon;
    public String fileId;
    public String thumbnailUrl;
    public int isIqiyi;
    public String isv;
    public int isFollow;
    public int width;//视频宽
    public int height;//视频高
    public int length;
    public int visits;
    public String iqiyiToken;
    /**
     * Both lists start empty, so code that iterates them still works when an item lacks those
     * keys.
     */
    public ArrayList<ReplyModel> commentResList = new ArrayList<>();
    public ArrayList<TagModel> tagList = new ArrayList<>();

    public static List<IndexModel> parse(String result) {
        List<IndexModel> list = new ArrayList<IndexModel>();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                JSONObject resultObj = jsonObj.optJSONObject("result");
                if (resultObj != null) {
                    JSONArray arrayList = resultObj.optJSONArray("items");
                    if (arrayList != null && arrayList.length() > 0) {
                        int length = arrayList.length();
                        for (int i = 0; i < length; i++) {
                            IndexModel model;
                            String data = arrayList.optString(i);
                            // fastjson matches keys to these public fields by name, e.g. "likes"
                            // to likes and "tagList" to tagList.
                            model = JSON.parseObject(data, IndexModel.class);
                            list.add(model);
                        }
                    }
                }
            } catch (Exception e) {
                L.d(e.toString());
            }
        }
        return list;
    }

    public List<TagModel> getSpecialTags() {
        List<TagModel> specialTagList = new ArrayList<TagModel>();
        for (TagModel model : tagList) {
            // Any positive mediaSpecial counts here, so 3 and 10 are both kept; MediaModel also
            // caps it at 100, and MergeModel accepts only TAG_SPECIAL.
            if (model.mediaSpecial > 0) {
                specialTagList.add(model);
            }
        }
        return specialTagList;
    }
}
