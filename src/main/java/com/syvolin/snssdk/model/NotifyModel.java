/*
 * Turns a notification list reply into NotifyModel objects by reading result.items. Each object is
 * filled from four sources in turn: top-level keys, a Base64-encoded action JSON, an optional
 * attribute object, and optional mediaInfoRes and userInfoRes objects. Where two sources share a
 * field, such as mediaId, the later one overwrites the earlier. Any exception ends the whole
 * parse, and the list keeps only the items finished before it.
 */
package com.syvolin.snssdk.model;

import android.text.TextUtils;
import android.util.Base64;

import com.syvolin.snssdk.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyModel extends BaseModel {
    public int id;
    public String action;
    public String linkUrl;
    public int mediaType;
    public String mediaId;
    public String key;
    public String description;
    public long userId;
    public String userIcon;
    public String userName;
    public int pushType;
    public String title;
    public long createdTime;
    public String info;  /*描述*/
    public String commentContent; /*内容*/
    public int status;

    /**
     * time comes from "noticeDate" and is kept apart from createdTime, which comes from
     * "createdTime".
     */
    public long time;              // 时间
    public String thumbnail;      // 图片
    public String writer;
    public int type;               // 消息类型
    public String systemTitle;

    /**
     * Codes for the type field; -1 is also the value parseJson stores when an item has no "type"
     * key.
     */
    public static final int NOTIFY_PUBLIC_MSG = -1;
    public static final int NOTIFY_REMIND = 1;
    public static final int NOTIFY_COMMENT = 2;
    public static final int NOTIFY_REPLAY = 3;
    public static final int NOTIFY_ATTENTION = 4;
    public static final int NOTIFY_LIKE = 5;
    public static final int NOTIFY_CHECK_PASS = 6;
    public static final int NOTIFY_CHECK_NO_PASS = 7;
    public static final int NOTIFY_SYSTEM = 8;

    public static List<NotifyModel> parseJson(String data) {
        List<NotifyModel> modelList = new ArrayList<NotifyModel>();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject resultJsonObj = jsonObject.optJSONObject("result");

                if (resultJsonObj != null) {
                    JSONArray item = resultJsonObj.optJSONArray("items");
                    if (item != null && item.length() > 0) {
                        for (int i = 0; i < item.length(); ++i) {
                            NotifyModel model = new NotifyModel();
                            JSONObject obj = item.optJSONObject(i);
                            JSONObject mediaInfo = obj.optJSONObject("mediaInfoRes");
                            JSONObject userInfo = obj.optJSONObject("userInfoRes");
                            JSONObject attribute = obj.optJSONObject("attribute");
                            // The opt getters fill missing keys with 0 or an empty string instead
                            // of throwing.
                            model.id = obj.optInt("id");
                            model.createdTime = obj.optLong("createdTime");
                            model.description = obj.optString("description");
                            model.title = obj.optString("title");
                            model.status = obj.optInt("status");

                            // "action" holds Base64-encoded JSON
                            String actionJson = new String(Base64.decode(obj.optString("action"), Base64.DEFAULT));
                            if (!TextUtils.isEmpty(actionJson)) {
                                JSONObject json = new JSONObject(actionJson);
                                model.action = json.optString("action");
                                JSONObject dataJo = json.optJSONObject("data");
                                // The decoded JSON holds a data object with url and mediaIds
                                // arrays. Only element 0 of each is kept, and an empty array makes
                                // getString throw.
                                JSONArray urls = dataJo.optJSONArray("url");
                                if (urls != null) {
                                    model.linkUrl = urls.getString(0);
                                }
                                JSONArray mediaIds = dataJo.optJSONArray("mediaIds");
                                if (mediaIds != null) {
                                    model.mediaId = mediaIds.getString(0);
                                }
                            }

                            if (attribute != null) {
                                model.systemTitle = attribute.optString("title");
                                model.info = attribute.optString("info");
                                model.commentContent = attribute.optString("commentContent");
                                // pushType comes from attribute.mediaType and defaults to 0. It is
                                // separate from mediaType, which comes from mediaInfoRes.
                                model.pushType = attribute.optInt("mediaType", 0);
                            }
                            model.writer = obj.optString("writer");
                            model.key = obj.optString("key");

                            // A missing type yields -1, the same value as NOTIFY_PUBLIC_MSG.
                            model.type = obj.optInt("type", -1);
                            model.time = obj.optLong("noticeDate");

                            if (mediaInfo != null) {
                                L.d("mediaInfor not null");
                                model.thumbnail = mediaInfo.optString("thumbnailUrl");
                                // This overwrites any mediaId taken from the action's mediaIds, so
                                // mediaInfoRes wins when both are present.
                                model.mediaId = mediaInfo.optString("mediaId");
                                // mediaType defaults to 1 here, but stays 0 when mediaInfoRes is
                                // absent.
                                model.mediaType = mediaInfo.optInt("mediaType", 1);
                            }

                            if (userInfo != null) {
                                // userId is a long and defaults to 0 when userInfoRes lacks it.
                                model.userId = userInfo.optLong("userId", 0);
                                model.userIcon = userInfo.optString("icon");
                                model.userName = userInfo.optString("name");
                            }
                            modelList.add(model);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return modelList;
    }
}
