/*
 * Parses a comment list from JSON text with fastjson, one MessageModel per element, each holding
 * comment, media, reply-target and author fields.
 */
package com.syvolin.snssdk.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageModel extends BaseModel {
    public String commentId;
    public String mediaId;
    public String content;
    public String replyTo;
    public String replyToName;
    public String authorName;
    public String authorId;
    public String authorIcon;
    public String createdTime;
    public int isv;

    public static List<MessageModel> parseJsonForComment(String data) {
        List<MessageModel> commentList = new ArrayList<MessageModel>();
        // Null or empty text returns an empty list without any parsing.
        if (null != data && data.length() > 0) {
            try {
                // Unlike the other parsers here, this one reads items at the top level and not
                // under result.
                JSONArray jsonArray = new JSONObject(data)
                        .optJSONArray("items");
                if (jsonArray != null && jsonArray.length() > 0) {
                    MessageModel itemModel;
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        String object = jsonArray.optString(i);
                        itemModel = JSON.parseObject(object,
                                MessageModel.class);
                        commentList.add(itemModel);
                    }
                }
            } catch (Exception e) {
                // The stack trace is printed, and the comments mapped before the failure are still
                // returned.
                e.printStackTrace();
            }
        }

        return commentList;
    }
}
