/*
 * Holds one banner's fields as public values filled by fastjson, and turns a JSON array of banners
 * into a list of them.
 */
package com.syvolin.snssdk.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * @function banner model
 */
public class BannerModel extends BaseModel {
    public int id;
    public int tagId;
    public String name;
    public String beginTime;
    public String endTime;
    public String imageUrl;
    public String linkUrl;
    public int isDel;
    public String createdTime;
    public int createdBy;
    public String updatedTime;
    public int updatedBy;
    public int orderNo;
    public int clickType;
    public String tagInfo;
    public String mediaInfo;
    public int showSource;
    public int mediaId;

    /**
     * Never returns null: a null or empty array gives an empty list. Each element is read with
     * optString, so a JSON object element becomes its text and is then parsed into a new
     * BannerModel, and the list keeps the array's order.
     */
    public static List<BannerModel> parse(JSONArray items) {
        List<BannerModel> result = new ArrayList<>();
        if (items == null || items.length() <= 0) {
            return result;
        }
        for (int i = 0; i < items.length(); i++) {
            String banner = items.optString(i);
            BannerModel model = JSON.parseObject(banner, BannerModel.class);
            result.add(model);
        }
        return result;
    }

}
