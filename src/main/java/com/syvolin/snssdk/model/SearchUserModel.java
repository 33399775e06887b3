package com.syvolin.snssdk.model;

import java.util.List;

/**
 * A user in a tag's user list ("items" of tag/{tagId}/user). isFollow: 0 not followed, 1
 * followed, -1 oneself.
 */
public class SearchUserModel extends BaseModel {
    public String userId;
    public String name;
    public String icon;
    public int isv;
    public int shares;
    public int isFollow;
    public List<Medias> lastUpdatedMedia;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
