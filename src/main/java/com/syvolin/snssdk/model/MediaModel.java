/*
 * Holds one media item built by hand from an org.json object: the constructor calls initData,
 * which copies each key into a field and turns each tagList element into a TagModel. The
 * @SerializedName annotations give the Gson key names for the renamed fields, but initData reads
 * the same keys directly. getSpecialTags then picks the tags whose mediaSpecial lies in 1..100.
 */
package com.syvolin.snssdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaModel extends BaseModel {

    @SerializedName(value = "comments")
    public int commentCount;
    @SerializedName(value = "createdTime")
    public long createTime;
    @SerializedName(value = "mediaMemo")
    public String mediaDes;//文字说明
    public int length;
    @SerializedName(value = "likes")
    public int likeCount;
    public int islike;

    @SerializedName(value = "thumbnailUrl")
    public String shareImage;
    public int mediaType;
    public int status;
    public String userId;
    public String userName;
    public String userIcon;
    public String fileId;
    @SerializedName(value = "commentResList")
    public ArrayList<MessageModel> commentList;
    public String mediaUrl;
    public double latitude;// 纬度
    public double longitude;// 经度
    public String exIf;
    public int isFollow;
    public String locationDesc;
    @SerializedName(value = "tagList")
    public ArrayList<TagModel> tags = new ArrayList<>();
    @SerializedName(value = "isIqiyi")
    public int isIQiYi;//是否是爱奇艺视频
    @SerializedName(value = "iqiyiToken")
    public String iqiyiToken;//爱奇艺token
    @SerializedName(value = "width")
    public int mWidth;//视频宽
    @SerializedName(value = "height")
    public int mHeight;//视频高
    @SerializedName(value = "visits")
    public int visits;//访问量
    @SerializedName(value = "isv")
    public String isV;//用户V标识

    /**
     * object must not be null, because initData calls methods on it at once.
     */
    public MediaModel(JSONObject object) {
        initData(object);
    }

    private void initData(JSONObject object) {
        // The opt getters do not throw on a missing key: ints and longs get 0 and strings get an
        // empty string.
        commentCount = object.optInt("comments");
        createTime = object.optLong("createdTime");
        length = object.optInt("length");
        mediaDes = object.optString("mediaMemo");
        likeCount = object.optInt("likes");
        islike = object.optInt("islike");
        mediaUrl = object.optString("mediaUrl");
        userName = object.optString("userName");
        userIcon = object.optString("userIcon");
        userId = object.optString("userId");
        mediaType = object.optInt("mediaType");
        status = object.optInt("status");
        fileId = object.optString("fileId");
        shareImage = object.optString("thumbnailUrl");
        isIQiYi = object.optInt("isIqiyi");
        isFollow = object.optInt("isFollow");
        mWidth = object.optInt("width");
        mHeight = object.optInt("height");
        visits = object.optInt("visits");
        iqiyiToken = object.optString("iqiyiToken");
        isV = object.optString("isv");
        // optDouble gives NaN, not 0, when latitude or longitude is missing.
        latitude = object.optDouble("latitude");
        longitude = object.optDouble("longitude");
        locationDesc = object.optString("locationDesc");
        exIf = object.optString("exIf");
        JSONArray array = object.optJSONArray("tagList");
        if (array != null && array.length() > 0) {
            JSONObject obj;
            for (int i = 0; i < array.length(); i++) {
                obj = array.optJSONObject(i);
                // Only id, name and mediaSpecial are copied for each tag; count, relatedTags and
                // the other TagModel fields keep their defaults.
                TagModel tag = new TagModel();
                tag.id = obj.optInt("id");
                tag.name = obj.optString("name");
                tag.mediaSpecial = obj.optInt("mediaSpecial");
                tags.add(tag);
            }
        }
    }

    public List<TagModel> getSpecialTags() {
        List<TagModel> specialTagList = new ArrayList<TagModel>();
        for (TagModel tag : tags) {
            // Both bounds are inclusive: mediaSpecial 1, 3 or 100 is kept, while 0 or 101 is
            // dropped.
            if (tag.mediaSpecial > 0 && tag.mediaSpecial <= 100) {
                specialTagList.add(tag);
            }
        }
        return specialTagList;
    }
}
