/*
 * Holds the fields shared by several kinds of feed entry, with modelType telling them apart;
 * HowToPalyModel.parse sets it to 1. getSpecialTags returns a new list of the tags whose
 * mediaSpecial equals TagModel.TAG_SPECIAL.
 */
package com.syvolin.snssdk.model;

import java.util.ArrayList;
import java.util.List;

public class MergeModel extends BaseModel {
    public int modelType;//model 类型
    public String mediaId;
    public int mediaType;
    public int status;
    public String title;
    public String mediaMemo;
    public String mediaUrl;
    public String contentUrl;
    public int userId;
    public String userName;
    public String userIcon;
    public long createdTime;
    public String thumbnailUrl;
    public int islike;
    public int likes;
    public int comments;
    public String shareUrl;
    public int height;//视频高
    public int width;//视频宽
    public int length;
    public String fileId;
    public String iqiyiToken;//爱奇艺token
    public int isIqiyi;
    public double latitude;
    public double longitude;
    public String locationDesc;

    public int product;
    public int bestType;
    public int isv;
    public int howToPlayId;

    public String tags;

    /**
     * Starts empty, so getSpecialTags works when fastjson finds no tagList key.
     */
    public List<TagModel> tagList = new ArrayList<TagModel>();

    public List<TagModel> getSpecialTags() {
        List<TagModel> specialTagList = new ArrayList<TagModel>();
        for (TagModel model : tagList) {
            // Null entries are skipped, and only the exact value 3 qualifies, so a tag with
            // mediaSpecial 10 is left out.
            if (model != null && model.mediaSpecial == TagModel.TAG_SPECIAL) {
                specialTagList.add(model);
            }
        }
        return specialTagList;
    }
}
