package com.syvolin.snssdk.model;

import java.util.List;

/**
 * @function 首页轮播活动推荐关注数据封装
 */
public class CarouselsModel {

    /**
     * Any list the parser does not fill stays null.
     */
    public List<BannerModel> carousel;//Banner头部轮播数据
    public List<FansModel> users;//推荐关注
    public List<Classify> tagCategory;//分类 分类列表
}
