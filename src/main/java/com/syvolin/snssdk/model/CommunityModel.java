/*
 * Describes one shared media post, video or picture, with its author, counts, tags, replies and
 * like state, and maps a feed response onto a list of such posts. parseJson is an instance method.
 * It reads result.items and builds a new CommunityModel for each item by hand through the setters,
 * using the key-name constants below. It copies each item's tag and reply arrays into small
 * TagModel and ReplyModel lists. The author name, account and icon go into inherited fields.
 * Parsing stops at the first failing item and returns whatever was built before it.
 */
package com.syvolin.snssdk.model;

import com.syvolin.snssdk.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityModel extends UserUpdateInfo implements FastJsonModel {

	/**
	 * Key names for an upload's media URL, thumbnail URL and URL id; parseJson does not read them.
	 */
	public final static String UPLOAD_MEDIA_URL = "media_url";
	public final static String UPLOAD_THUMB_URL = "thumb_url";
	public final static String UPLOAD_URL_ID = "url_id";
	/**
	 * Values of the media_type key as stored in shareType: 1 for video, 2 for picture.
	 */
	public final static int MEDIA_TYPE_VIDEO = 1;
	public final static int MEDIA_TYPE_PIC = 2;

	/**
	 * Values stored in commentLiked: parseJson sets 1 when the item's liked flag is true and 0
	 * otherwise.
	 */
	public final static int COMMUNITY_LIKED_TRUE = 1;
	public final static int COMMUNITY_LIKED_FALSE = 0;

	public final static int COMMUNITY_LIST_NEWEST = 0;
	public final static int COMMUNITY_LIST_RECOMMEND = 1;

	public final static int LIKE_TYPE_WORKS = 0;
	public final static int LIKE_TYPE_USER = 1;

	/**
	 * Tag passed to L.d when parsing fails.
	 */
	public final static String COMMUNITY_MODEL = "CommunityModel";
	/**
	 * JSON key names that parseJson reads from each item. They are static but not final, so
	 * assigning one changes what every later parse looks up.
	 */
	public static String COMMUNITY_ID = "id";
	public static String COMMUNITY_MEDIA_TYPE = "media_type";
	public static String COMMUNITY_MEDIA_URL = "media_url";
	public static String COMMUNITY_MEDIA_DESC = "media_desc";
	public static String COMMUNITY_MEDIA_LENGTH = "length";
	public static String COMMUNITY_THUMBNAIL = "thumbnail";
	public static String COMMUNITY_LIKES = "likes";
	public static String COMMUNITY_VISITS = "visits";
	public static String COMMUNITY_COMMENTS = "comments";
	public static String COMMUNITY_CREATED_TIME = "created_time";
	public static String COMMUNITY_AUTHOR_NAME = "author_name";
	public static String COMMUNITY_AUTHOR_ID = "author_id";
	public static String COMMUNITY_AUTHOR_ICON = "author_icon";
	public static String COMMUNITY_LIKED = "liked";
	public static String COMMUNITY_TAGS = "tagList";
	public static String COMMUNITY_FILE_ID = "fileId";
	public static String COMMUNITY_STATUS = "status";
	public static String COMMUNITY_ISFOLLOW ="isFollow";
	public static String COMMUNITY_ISIQIYI="isIqiyi";
	private String communityId;
	private String shareTime;
	private String shareImageUrl;
	private String videoUrl;
	private int shareType;
	private int videoLength;
	private String shareDesc;
	private int likeCount;
	private int commentCount;
	private int commentLiked;
	private String communityFileId;
	/**
	 * Stays -1 until a parse sets it; parseJson overwrites it with optInt, which gives 0 when the
	 * status key is missing.
	 */
	private int status = -1;
	private boolean isIqiyi;
	private int mWidth;
	private int mHeight;
	private String isV;

	/**
	 * Starts at -2, but every model parseJson builds gets optInt's value instead, which is 0 when
	 * isFollow is absent.
	 */
	private int isFollow = -2;

	/**
	 * Starts as an empty list; parseJson replaces it only when an item has a non-empty tag array,
	 * so a post without tags keeps an empty list.
	 */
	private ArrayList<TagModel> communityTags = new ArrayList<TagModel>();

	/**
	 * Same rule as the tags: only a non-empty reply array replaces this empty list.
	 */
	private ArrayList<ReplyModel> replyModel = new ArrayList<ReplyModel>();

	public String getIsV() {
		return isV;
	}

	public void setIsV(String isV) {
		this.isV = isV;
	}

	public int getmWidth() {
		return mWidth;
	}

	public void setmWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public int getmHeight() {
		return mHeight;

	}

	public void setmHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	public ArrayList<ReplyModel> getReplyModel() {
		return replyModel;
	}

	public void setReplyModel(ArrayList<ReplyModel> replyModel) {
		this.replyModel = replyModel;
	}

	public int getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(int videoLength) {
		this.videoLength = videoLength;
	}

	public boolean isIqiyi() {
		return isIqiyi;
	}

	public void setIsIqiyi(boolean isIqiyi) {
		this.isIqiyi = isIqiyi;
	}

	public ArrayList<TagModel> getTags() {
		return communityTags;
	}

	public void setTags(ArrayList<TagModel> tags) {
		communityTags = tags;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getShareTime() {
		return shareTime;
	}

	public void setShareTime(String shareTime) {
		this.shareTime = shareTime;
	}

	public String getShareImageUrl() {
		return shareImageUrl;
	}

	public void setShareImageUrl(String shareImageUrl) {
		this.shareImageUrl = shareImageUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * Returns the int like state, COMMUNITY_LIKED_TRUE or COMMUNITY_LIKED_FALSE after parseJson,
	 * not a boolean.
	 */
	public int isCommentLiked() {
		return commentLiked;
	}

	public void setCommentLiked(int commentLiked) {
		this.commentLiked = commentLiked;
	}

	public String getCommunityFileId() {
		return communityFileId;
	}

	public void setCommunityFileId(String communityFileId) {
		this.communityFileId = communityFileId;
	}

	public void setIsFollow(int isFollow){

		this.isFollow=isFollow;
	}

	public int getIsFollow(){

		return isFollow;

	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

    /**
     * Returns an empty list for null or empty data. getJSONObject and getJSONArray throw when
     * result or items is missing, so such a response also ends as an empty list through the catch.
     * Each returned entry is a fresh CommunityModel.
     */
    public List<CommunityModel> parseJson(String data){

		List<CommunityModel> mCommunityList = new ArrayList<>();

        if (null != data && data.length()>0) {
            JSONObject totalObject;
            try {
                totalObject = new JSONObject(data);

                if (totalObject != null) {
                    JSONObject resultObject = totalObject
                            .getJSONObject("result");

                    if (resultObject != null) {

                        // get the Share Info details
                        JSONArray shareInfoArray = resultObject
                                .getJSONArray("items");

                        if ( shareInfoArray!= null &&shareInfoArray.length() > 0) {
                            int itemNum = shareInfoArray.length();

                            for (int i = 0; i < itemNum; i++) {
                                // getJSONObject throws if an element is not an object, which ends
                                // the parse with the posts built so far.
                                JSONObject temp = shareInfoArray
                                        .getJSONObject(i);
                                CommunityModel model = new CommunityModel();

                                model.setUserName(temp
                                        .optString(COMMUNITY_AUTHOR_NAME));
                                model.setUserAccount(temp
                                        .optString(COMMUNITY_AUTHOR_ID));
                                model.setUserIcon(temp
                                        .optString(COMMUNITY_AUTHOR_ICON));
                                model.setCommunityId(temp
                                        .optString(COMMUNITY_ID));
                                model.setShareImageUrl(temp
                                        .optString(COMMUNITY_THUMBNAIL));
                                model.setVideoUrl(temp
                                        .optString(COMMUNITY_MEDIA_URL));
                                // shareType holds media_type, 1 for video or 2 for picture; optInt
                                // gives 0 when the key is missing.
                                model.setShareType(temp
                                        .optInt(COMMUNITY_MEDIA_TYPE));
                                model.setVideoLength(temp
                                        .optInt(COMMUNITY_MEDIA_LENGTH));
                                // The description is set only when the key exists and is not JSON
                                // null; otherwise shareDesc stays null.
                                if (!temp.isNull(COMMUNITY_MEDIA_DESC)) {
                                    model.setShareDesc(temp
                                            .optString(COMMUNITY_MEDIA_DESC));
                                }
                                model.setLikeCount(temp
                                        .optInt(COMMUNITY_LIKES));
                                model.setCommentCount(temp
                                        .optInt(COMMUNITY_COMMENTS));
                                model.setShareTime(temp
                                        .optString(COMMUNITY_CREATED_TIME));
                                model.setIsFollow(temp.optInt(COMMUNITY_ISFOLLOW));
                                // true only for the integer value 1; any other number, or a
                                // missing key that optInt reads as 0, gives false.
                                model.setIsIqiyi(temp
                                        .optInt(COMMUNITY_ISIQIYI) == 1 ? true : false);
                                model.setCommunityFileId(temp.optString(COMMUNITY_FILE_ID));
                                // Width and height are 0 when the item lacks them.
                                model.setmWidth(temp.optInt("width"));
                                model.setmHeight(temp.optInt("height"));
                                model.setIsV(temp.optString("isv"));

                                // Each tag element must be an object, because optJSONObject
                                // returns null for anything else and the next call on that null
                                // throws, which ends the whole parse.
                                JSONArray array = temp.optJSONArray(COMMUNITY_TAGS);
                                ArrayList<TagModel> mTags = new ArrayList<>();
                                if (array != null && array.length() > 0) {
                                    for (int j = 0; j < array.length(); j++) {
                                        TagModel tag = new TagModel();
                                        JSONObject obj2 = array.optJSONObject(j);
                                        tag.id = obj2.optInt("tag_id");
                                        tag.name = obj2.optString("tag_name");
                                        mTags.add(tag);
                                    }
                                    // The instance parseJson runs on and the new model receive the
                                    // same list object, so a later change made through either
                                    // getter shows in both.
                                    communityTags = mTags;
                                    model.setTags(mTags);
                                }

                                JSONArray replyArray = temp.optJSONArray("commmentInfoList");
                                ArrayList<ReplyModel> replyModels = new ArrayList<>();
                                // Each reply keeps only its author name, content, and the reply
                                // target's id and name.
                                if (replyArray != null && replyArray.length() > 0) {
                                    for (int k = 0; k < replyArray.length(); k++) {
                                        JSONObject obj2 = replyArray.optJSONObject(k);
                                        ReplyModel reply = new ReplyModel();
                                        reply.authorName = obj2.optString("author_name");
                                        reply.content = obj2.optString("content");
                                        reply.replyTo = obj2.optString("reply_to");
                                        reply.replyToName = obj2.optString("reply_to_name");
                                        replyModels.add(reply);

                                    }

                                    // As with tags, this instance and the new model share one
                                    // reply list object.
                                    replyModel = replyModels;
                                    model.setReplyModel(replyModels);
                                }


                                // getBoolean throws when liked is missing or is neither a boolean
                                // nor a true or false string. One such item therefore drops itself
                                // and every later item from the result.
                                boolean isLike = temp
                                        .getBoolean(COMMUNITY_LIKED);
                                if (isLike) {
                                    model.setCommentLiked(COMMUNITY_LIKED_TRUE);
                                } else {
                                    model.setCommentLiked(COMMUNITY_LIKED_FALSE);
                                }
                                model.setStatus(temp.optInt(COMMUNITY_STATUS));
                                mCommunityList.add(model);

                            }
                        }
                    }

                }

            } catch (Exception e) {
                // The exception is only logged, so callers see it only as a shorter or empty list.
                L.d(COMMUNITY_MODEL,e.toString());

            }
        }

        return mCommunityList;
	}

}
