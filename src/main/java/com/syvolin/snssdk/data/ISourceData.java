/*
 * Declares the client-side contract for every call the app makes to the community backend:
 * accounts, media, comments, tags, notifications, clubs, equipment, uploads and reporting. Each
 * call returns an rx Observable that the caller subscribes to. Some calls emit a parsed model
 * type, and many emit a raw ResponseBody that the caller must read and parse itself. List calls do
 * not share one paging scheme: some take page and size, some offset and limit, and some
 * oldStartIndex and lastIndex, so callers must pass the values each method names.
 */
package com.syvolin.snssdk.data;

import com.syvolin.snssdk.http.HttpProgressListener;
import com.syvolin.snssdk.http.YiHttpListener;
import com.syvolin.snssdk.model.CarouselsModel;
import com.syvolin.snssdk.model.EquipmentModel;
import com.syvolin.snssdk.model.FansResultModel;
import com.syvolin.snssdk.model.FindResultModel;
import com.syvolin.snssdk.model.IndexResultModel;
import com.syvolin.snssdk.model.MediaModel;
import com.syvolin.snssdk.model.SearchLocationModel;
import com.syvolin.snssdk.model.SearchUserResult;
import com.syvolin.snssdk.model.SplashDownloadInfo;
import com.syvolin.snssdk.model.TagModel;
import com.syvolin.snssdk.model.UserInfoModel;
import com.syvolin.snssdk.model.UserUpdateInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;

/**
 * 手机端数据通信接口类
 */
public interface ISourceData {

    /**
     * 注册用户
     *
     * @param account         用户账户(手机号/邮箱)
     * @param password        密码
     * @param verificationCode 手机验证码
     */
    Observable<Object> userRegister(String account, String password, String verificationCode,String nick,String thirdPartyPlatformUid,String nickName);

    /**
     * 获取短信验证码
     *
     * @param mobile          手机号
     * @param countryCode     国家码
     * @param sms_template_id 短信模板id
     */
    Observable<Object> getSmsValidationCode(String mobile, String countryCode, String sms_template_id);

    /**
     * 获取邮箱验证吗
     */
    Observable<ResponseBody> getValidationCode();

    /**
     * 用户登录
     *
     * @param account      用户账号,手机号/邮箱
     * @param md5_password md5加密的密码
     */
    Observable<ResponseBody> login(String account, String md5_password);

    /**
     * 检查用户是否有效
     */
    Observable<ResponseBody> checkUserToken();

    /**
     * 重设密码
     *
     * @param account      old password
     * @param md5_password new password
     */
    Observable<Object> resetPsw(String account, String md5_password);

    /**
     * 重置密码请求
     * @param isEmail 是否是通过邮箱方式找回
     * @param account 用戶邮箱
     * @param code     验证码
     * @param password 重置密码
     */
    Observable<Object> requestResetPasswordByEmailOrMobile(boolean isEmail,String account,String code,String password);

    /**
     * 重置密码确认
     * @param isEmail 是否是通过邮箱方式找回
     * @param account 用戶邮箱
     * @param code     验证码/Token
     * @param password 重置密码
     */
    Observable<Object> resetUserPasswordByEmailOrMobile(boolean isEmail,String account,String code,String password);


    /**
     * Takes the whole set of changes in one object and emits the resulting UserInfoModel.
     */
    Observable<UserInfoModel> updateUserInfo(UserUpdateInfo userUpdateInfo);

    Observable<UserInfoModel> getUserInfo(String userId);

    Observable<MediaModel> getMediaDetails(String mediaId);

    Observable<TagModel> getTagDetail(String tagId);

    /**
     * The int type chooses between variants of the tag media list. Paging uses an old start index
     * and a last index rather than a page number.
     */
    Observable<IndexResultModel> getTagDetailMediaList(int type, String userId, int oldStartIndex, int lastIndex);

    /**
     * Emits users rather than media, with the same start and last index paging as the tag media
     * list.
     */
    Observable<SearchUserResult> getTagDetailUserList(String userId, int oldStartIndex, int lastIndex);

    Observable<IndexResultModel> getTagMediaList(String userId, int oldStartIndex, int lastIndex);

    /**
     * @param size 每页大小
     */
    Observable<FindResultModel> getShareMediaList( String userId, int page, int size);

    /**
     * Emits the same FindResultModel type as getShareMediaList but pages by start and last index
     * instead of page and size.
     */
    Observable<FindResultModel> getLikeMediaList(String userId, int oldStartIndex, int lastIndex);

    /**
     * Only a page number is passed, so the page size is not under the caller's control here.
     */
    Observable<FindResultModel> getFindList(int page);

    /**
     * Emits a raw body, so the caller reads the upload address out of the response itself.
     */
    Observable<ResponseBody> getUploadUrl(int type);

    /**
     * Everything except location is a plain string, including fields such as co_location,
     * turn_back and misc, and tags_id is passed as one string rather than as a list.
     */
    Observable<ResponseBody> publishMedia(int type, String title, String description, String address, String latlng,
                                          String co_location, String turn_back, String tags_id, String cover,
                                          SearchLocationModel location, String model_version, String misc);

    /**
     * 添加评论
     *
     * @param mediaId            媒体id
     * @param reply_comment_id   被回复的评论id
     * @param comment_text       评论内容
     */
    Observable<ResponseBody> addComment(String mediaId, String reply_comment_id, String comment_text);

    Observable<ResponseBody> getCommentList(String mediaId, int page);

    /**
     * The notification is identified by a string type together with an int id, so both must match
     * the entry being deleted.
     */
    Observable<Object> deleteNotify(String type, int notifyId);

    Observable<Object> publicMsgStics(String msg_id);

    Observable<Object> visitMediaStics(String target_id);

    Observable<Object> visitCountStics(String target_id, String src);

    /**
     * The desired like state is passed as a boolean instead of being split into separate add and
     * remove calls.
     */
    Observable<Object> addLike(String mediaId, boolean isLike);

    /**
     * The same boolean-state pattern as addLike. followSpecial applies it to the separate
     * special-follow relation.
     */
    Observable<Object> follow(String userId, boolean isFollow);
    Observable<Object> followSpecial(String userId, boolean isSpecialFollow);

    /**
     * Pages by offset and limit, unlike the page-based index and recommend lists.
     */
    Observable<ResponseBody> getNotifyList(int offset, int limit);

    Observable<ResponseBody> getMessageList(int msg_id);

    Observable<ResponseBody> getHeadImgPic(String type);

    Observable<SplashDownloadInfo> getSplashConfig(String smallPic);

    Observable<CarouselsModel> getBanner();

    Observable<ResponseBody> getIndexList(int page, int listSize);

    Observable<ResponseBody> getRecommendList(int page, int listSize);

    /**
     * The size is a long, while the other numeric parameters in this interface are ints.
     */
    Observable<ResponseBody> getIqiyiFile(int type, long size);

    Observable<ResponseBody> postIqiyiUpploadFinished(String uploadId, String fileId);

    Observable<ResponseBody> getIQiYiMediaInfo(String fileId, String token);

    Observable<ResponseBody> checkFile(String md5);

    Observable<ResponseBody> setIQiYiMetaInfo(String title, String description, String fileIds, String token);

    Observable<ResponseBody> getSpecialFollow(String userId);

    Observable<ResponseBody> getSessionId();

    Observable<ResponseBody> postSessionId(String token, String sessionId, String mid);

    Observable<ResponseBody> getPicCategory();

    Observable<ResponseBody> getStickPics(String categoryId);

    Observable<ResponseBody> deleteComment(String mid, String cid);

    /**
     * Sends the search text alongside a caller-built map of extra parameters. Entries in that map
     * are not checked here.
     */
    Observable<ResponseBody> doSearchGet(String book_name, HashMap<String, String> params);

    Observable<ResponseBody> deleteMedia(String mid);

    /**
     * Progress or result can arrive through the listener as well as through the returned
     * Observable, so callers may need to handle both.
     */
    Observable<ResponseBody> uploadIqiyi(String token, String path, String refernce, int partNum, int version, YiHttpListener<String> listener);

    /**
     * The caller supplies both the destination url and a ready-built request body.
     */
    Observable<ResponseBody> uploadUserImg(String url, RequestBody requestBody);

    Observable<ResponseBody> getLiveList(int offset, int limit, int day);

    Observable<ResponseBody> getRecommendUsers();

    Observable<ResponseBody> getIMUser(List<String> userIds);

    Observable<ResponseBody> getRecommendUserAndLive();

    Observable<ResponseBody> getRecommendLiveUsers();

    /**
     * getFans and getFollows share the FansResultModel result and offset and limit paging,
     * differing only in which relation they fetch.
     */
    Observable<FansResultModel> getFans(String userId, int p_offset, int p_limit);

    Observable<FansResultModel> getFollows(String userId, int p_offset, int p_limit);

    Observable<ResponseBody> getDailyBest();

    Observable<ResponseBody> getTags();

    Observable<ResponseBody> saveLog(String log);

    Observable<ResponseBody> getSearchTags(String book_name, int i);

    Observable<ResponseBody> getSearchUsers(String book_name, int i);

    Observable<ResponseBody> getCustomerService();

    /**
     * Takes a local File and a progress listener instead of a prepared body, so progress reporting
     * is tied to this call.
     */
    Observable<ResponseBody> uploadWithProgress(String url, File path, HttpProgressListener listener);

    Observable<ResponseBody> getLogUpload();

    Observable<ResponseBody> getIqiYiMp4Url(String iqMediaInfoUrl);

    /**
     * Fetches an arbitrary url and emits its raw body, for addresses that do not come from the
     * fixed endpoint list.
     */
    Observable<ResponseBody> loadUrl(String url);

    Observable<ResponseBody> getPlayList(int page, int listSize);

    Observable<ResponseBody> getVideoList(int page, int listSize);

    /**
     * 获取拼接volume参数的url地址
     */
    Observable<ResponseBody> getMiMultiUpload(int is_camara);
    /**
     * 获取拼接volume参数的url地址
     */
    Observable<ResponseBody> getMiMultiUploadRefresh(String bizId,int is_camara,String fileName);
    /**
     * 获取拼接volume参数的url地址
     */
    Observable<ResponseBody> getMiMultiUploadComplete(String bizId,String fileName);

    /**
     * The page index is a String while the page size is an int, so callers must convert the index
     * before calling.
     */
    Observable<ResponseBody> getMyClubList(String userId, String pageIndex, int pageSize);

    Observable<ResponseBody> joinClub(String userId, String clubId);

    Observable<ResponseBody> getMusicClassify();

    Observable<ResponseBody> getMusicItems(String classId);

    Observable<ResponseBody> getNotificationCount(String userId);

    Observable<ResponseBody> getBestList(int clubId, int pageIndex, int pageSize);

    /**
     * All three arguments, including the page size, are strings. getClubLatest takes the same
     * three.
     */
    Observable<ResponseBody> getClubHot(String id, String val, String pageSize);

    Observable<ResponseBody> getClubLatest(String id, String val, String pageSize);

    Observable<ResponseBody> getClubList();

    Observable<ResponseBody> getClubDetails(String id);

    Observable<ResponseBody> createClub(String name, String intro, String icon_id, String tag, String school);

    Observable<ResponseBody> reviseClub(String clubId, String name, String intro, String icon_id, String tag);

    Observable<ResponseBody> deleteClub(String clubId);

    Observable<ResponseBody> quitClub(String clubId, String userId);

    /**
     * up_down_status is passed through as a string, and its allowed values are not fixed by this
     * interface.
     */
    Observable<ResponseBody> ManagerMember(String clubId, String userId, String up_down_status);

    Observable<ResponseBody> getClubMember(String clubId, int myClubIndex);

    Observable<ResponseBody> setClubMediaHot(String clubId, String mediaId);

    Observable<ResponseBody> createClubNotice(String clubId, String content);

    Observable<ResponseBody> getClubNotice(String clubId);

    Observable<ResponseBody> deleteClubNotice(String clubId, String id);

    /**
     * Pages by start and last index like the tag lists, with an extra int status filter.
     */
    Observable<ResponseBody> getClubTutorialList(int status,int oldStartIndex, int lastIndex);

    Observable<ResponseBody> getClubTag();

    Observable<ResponseBody> getClubTutorial(String clubId);

    /**
     * Mixes an int start index with a String size.
     */
    Observable<ResponseBody> getRecommendClubList(int oldStartIndex, String size);

    /**
     * createEquipment and editEquipment take the same EquipmentModel, so an edit sends the full
     * model rather than only the changed fields.
     */
    Observable<ResponseBody> createEquipment(EquipmentModel params);

    Observable<ResponseBody> editEquipment(EquipmentModel params);

    Observable<ResponseBody> getEquipmentDetail(String equipmentId);

    /**
     * Requires the user id alongside the equipment id.
     */
    Observable<ResponseBody>  deleteEquipment(String equipmentId, String userid);

    /**
     * Page index, limit and user id are all passed as strings.
     */
    Observable<ResponseBody> getEquipmentList(String page_index, String limit_index, String userId);

    Observable<ResponseBody> getVideoEditStickerClassify();

    Observable<ResponseBody> getVideoEditStickerItems(String classId);

    Observable<ResponseBody> getShareCount(String userId);

    /**
     * 上报
     * @param type 上报类型
     */
    Observable<Object> report(String mediaId, String type);
    /**
     * 上报
     * @param type 上报类型
     */
    Observable<Object> reportEquipment(String commodityId, String type);
    /**
     * 上报
     * @param type 上报类型
     */
    Observable<Object> reportClub(String clubId, String type);

}
