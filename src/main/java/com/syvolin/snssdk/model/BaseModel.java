/*
 * Base for fastjson models, holding shared codes: media type video 1 and picture 2, and liked or
 * favorited 1 versus not 0.
 */
package com.syvolin.snssdk.model;

public abstract class BaseModel implements FastJsonModel {
    //类别 1.视频 2.图片
    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final int MEDIA_TYPE_PIC = 2;

    //点赞或收藏 0.未点赞或者收藏 1.点赞或者收藏
    public static final int COMMUNITY_LIKED_FALSE = 0;

    public static final int COMMUNITY_LIKED_TRUE = 1;
}
