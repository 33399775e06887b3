/*
 * Turns SDK data calls into Retrofit requests: each implemented method builds a fresh parameter
 * map, hands it to the APIService obtained from SnsHttpManager, and returns the resulting
 * Observable. Most maps start from getRequestMap, which seeds the "v" version key; a few methods
 * build a bare map instead and so send no version. Methods that return model types pass through
 * applySchedulers, which turns a Response<T> stream into a T stream. ResponseBody methods return
 * the raw call, and only some of them pin it to the io and main threads. The SMS and
 * password-reset requests are signed by getHmac over an insertion-ordered LinkedHashMap, so the
 * order of the put calls is part of the signature.
 */
package com.syvolin.snssdk.data;

import android.text.TextUtils;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.constants.HttpConstant;
import com.syvolin.snssdk.data.retrofit.APIService;
import com.syvolin.snssdk.data.retrofit.SnsHttpManager;
import com.syvolin.snssdk.http.HttpProgressListener;
import com.syvolin.snssdk.http.ParamHelper;
import com.syvolin.snssdk.http.ProgressRequestBody;
import com.syvolin.snssdk.http.Response;
import com.syvolin.snssdk.http.SnsRetrofitUtil;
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
import com.syvolin.snssdk.utils.HmacSha1;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.MidUtil;
import com.syvolin.snssdk.utils.Sha256Util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds no per-request state in fields; every request works on a map local to the call, so
 * concurrent calls never share a parameter map.
 */
public class RetrofitSourceData implements ISourceData {
    /**
     * Sent as the "language" field by the email branch of userRegister.
     */
    public static final String ZH_CN = "zh-CN";
    public static final String EN_US = "en-US";

    /**
     * Page size used by the notification, message, comment and user-search lists, whatever page
     * the caller asks for.
     */
    private static final String pageSize20 = "20";
    /**
     * Created lazily by getInstance and written only inside the lock block.
     */
    private static RetrofitSourceData instance;

    /**
     * Monitor guarding the first creation of the singleton.
     */
    private static Object lock = new Object();

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private RetrofitSourceData() {
    }

    /**
     * Both the null check and the creation run under the lock, so two threads making the first
     * call at once still end up with one instance. The return reads the field after the lock is
     * released, and by then it has been assigned.
     */
    public static RetrofitSourceData getInstance() {
        synchronized (lock) {
            if(instance == null) {
                instance = new RetrofitSourceData();
            }
        }
        return instance;
    }

    @Override
    public Observable<ResponseBody> getIndexList(int pageId, int pageSize) {
        HashMap<String, String> params = getRequestMap();
        params.put("pageId", String.valueOf(pageId));
        // The page size on the wire is the literal 24; the pageSize argument does not reach this
        // request.
        params.put("pageSize", "24");

        return getService().getIndexList(params);
    }

    @Override
    public Observable<ResponseBody> getRecommendList(int pageId, int pageSize) {
        // Builds a bare map with the literal version "v3.8" rather than HttpConstant.version from
        // getRequestMap.
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "v3.8");
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", "24");
        return getService().getRecommendList(params);
    }

    @Override
    public Observable<FindResultModel> getFindList(int pageId) {
        HashMap<String, String> params = getRequestMap();
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", "24");

        // delay holds each emission back 500 ms before applySchedulers unwraps the Response into a
        // FindResultModel.
        return getService().getFindList(params).delay(500, TimeUnit.MILLISECONDS).compose(this.applySchedulers());
    }

    @Override
    public Observable<IndexResultModel> getTagMediaList(String tagIds, int pageId, int pageSize) {
        HashMap<String, String> params = getRequestMap();
        params.put("tagIds", tagIds);
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", String.valueOf(pageSize));
        return getService().getTagMediaList(params).compose(this.applySchedulers());
    }

    @Override
    public Observable<TagModel> getTagDetail(String tagId) {
        HashMap<String, String> params = getRequestMap();
        return getService().getTagDetail(tagId, params).compose(this.applySchedulers());
    }

    @Override
    public Observable<IndexResultModel> getTagDetailMediaList(int position, String tagId, int pageId, int pageSize) {
        HashMap<String, String> params = getRequestMap();
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", String.valueOf(pageSize));
        // The device mid is added only when no user is logged in; a logged-in request carries no
        // mid.
        if(!YiSnsSdk.getUserManager().isLogin()) {
            params.put("mid", MidUtil.getMid());
        }
        // Only position 1 selects the hot endpoint; every other value, for example 0 or 2, selects
        // the newest endpoint.
        if(position == 1) {//热门
            return getService().getHotTagDetailMediaList(tagId, params).compose(this.applySchedulers());
        } else {//最新
            return getService().getNewTagDetailMediaList(tagId, params).compose(this.applySchedulers());
        }
    }

    @Override
    public Observable<ResponseBody> getVideoList(int pageId, int pageSize) {
        return null;
    }

    @Override
    public Observable<SearchUserResult> getTagDetailUserList(String tagId, int pageId, int pageSize) {
        HashMap<String, String> params = getRequestMap();
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", String.valueOf(pageSize));
        // tagId goes to the service as its own argument, separate from the paging params.
        return getService().getTagDetailUserList(tagId, params).compose(this.applySchedulers());
    }

    @Override
    public Observable<FindResultModel> getShareMediaList(String userId, int pageId, int pageSize) {
        HashMap<String, String> params = getRequestMap();
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", String.valueOf(pageSize));
        return getService().getShareMediaList(userId, params).compose(this.applySchedulers());
    }

    @Override
    public Observable<FindResultModel> getLikeMediaList(String userId, int pageId, int pageSize) {
        HashMap<String, String> params = getRequestMap();
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", String.valueOf(pageSize));
        return getService().getLikeMediaList(userId, params).compose(this.applySchedulers());
    }

    @Override
    public Observable<ResponseBody> login(String code, String loginType) {
        return null;
    }

    @Override
    public Observable<UserInfoModel> getUserInfo(String userId) {
        HashMap<String, String> params = getRequestMap();
        return getService().getUserInfo(userId, params).compose(this.applySchedulers());
    }

    @Override
    public Observable<ResponseBody> getNotificationCount(String userId) {
        return null;
    }

    @Override
    public Observable<FansResultModel> getFollows(String userId, int pageId, int pageSize) {
        HashMap<String, String> params = getRequestMap();
        // Concatenating with "" gives the same text as String.valueOf, e.g. pageId 3 becomes "3".
        params.put("pageId", "" + pageId);
        params.put("pageSize", "" + pageSize);
        return getService().getFollows(userId, params).compose(this.applySchedulers());
    }

    @Override
    public Observable<FansResultModel> getFans(String userId, int pageId, int pageSize) {
        HashMap<String, String> params = getRequestMap();
        params.put("pageId", "" + pageId);
        params.put("pageSize", "" + pageSize);
        return getService().getFans(userId, params).compose(this.applySchedulers());
    }

    @Override
    public Observable<CarouselsModel> getBanner() {
        // Sends only the version key; there are no other parameters.
        return getService().getBanner(getRequestMap()).compose(this.applySchedulers());
    }

    @Override
    public Observable<ResponseBody> getRecommendUsers() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getRecommendLiveUsers() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getLiveList(int type, int pageId, int pageSize) {
        return null;
    }

    @Override
    public Observable<Object> follow(String userId, boolean doFollow) {
        HashMap<String, String> params = getRequestMap();
        // The single userId is sent under the plural key "userIds", with status "1" to follow and
        // "0" to unfollow.
        params.put("userIds", userId);
        params.put("status", doFollow ? "1" : "0");
        return getService().follow(params).compose(this.applySchedulers());
    }

    @Override
    public Observable<Object> followSpecial(String userId, boolean doSpecialFollow) {
        HashMap<String, String> params = getRequestMap();
        // The flag travels as the text "true" or "false".
        params.put("doSpecialFollow", doSpecialFollow ? "true" : "false");
        return getService().followSpecial(userId, params).compose(this.applySchedulers());
    }

    @Override
    public Observable<ResponseBody> getSpecialFollow(String userId) {
        return null;
    }

    @Override
    public Observable<Object> addLike(String mediaId, boolean doLike) {
        HashMap<String, String> params = getRequestMap();
        // String.valueOf on a boolean also yields "true" or "false" here.
        params.put("doLike", String.valueOf(doLike));
        params.put("mediaId", mediaId);
        return getService().addLike(params).compose(this.applySchedulers());
    }

    @Override
    public Observable<ResponseBody> getUploadUrl(int mediaType) {
        HashMap<String, String> params = getRequestMap();
        params.put("mediaType", "" + mediaType);
        // The upload-URL endpoint depends on the user region: China users call getUploadUrl, all
        // others call getUploadUrlS3. The raw ResponseBody is returned without thread scheduling.
        return YiSnsSdk.getUserManager().isChinaUser() ? getService().getUploadUrl(params) : getService().getUploadUrlS3(params);
    }

    @Override
    public Observable<ResponseBody> getShareCount(String timeStamp) {
        return null;
    }

    @Override
    public Observable<ResponseBody> uploadWithProgress(String uploadUrl, File file, HttpProgressListener listener) {
        // Creating the RequestBody with a null MediaType leaves it without a content type. The
        // ProgressRequestBody wrapper reports write progress to the listener while the file
        // streams to uploadUrl.
        ProgressRequestBody fileRequestBody = new ProgressRequestBody(RequestBody.create((MediaType) null, file), listener);

        return getService().uploadWithProgress(uploadUrl, fileRequestBody);
    }

    @Override
    public Observable<ResponseBody> getIqiyiFile(int fileType, long fileSize) {
        HashMap<String, String> params = getRequestMap();
        params.put("fileType", "" + fileType);
        params.put("fileSize", "" + fileSize);
        // fileType and fileSize are stringified by concatenation, e.g. a size of 1048576 becomes
        // "1048576".
        return getService().getIqiyiFile(params);
    }

    @Override
    public Observable<ResponseBody> publishMedia(int mediaType, String length, String mediaMemo, String tags,
                                                 String shareChannel, String fileId, String width, String height,
                                                 String exif, SearchLocationModel location, String clubId, String size) {
        // Uses a bare HashMap, so this request carries no "v" version key.
        HashMap<String, String> params = new HashMap<>();
        params.put("mediaType", String.valueOf(mediaType));

        // length, exif and clubId are added only when non-null; the other string arguments are put
        // as given.
        if (length != null) {
            params.put("length", length);
        }
        params.put("size", size);
        params.put("mediaMemo", mediaMemo);
        params.put("tags", tags);
        params.put("shareChannel", shareChannel);
        params.put("fileId", fileId);
        params.put("width", width);
        params.put("height", height);
        // urlType follows the same isChinaUser split as getUploadUrl: "1" for China users and "2"
        // otherwise.
        params.put("urlType", YiSnsSdk.getUserManager().isChinaUser() ? "1" : "2");
        // Location fields are sent only when a location with a non-empty title is present. The
        // coordinates are stringified by concatenation, e.g. 31.2 becomes "31.2".
        if (location != null && !TextUtils.isEmpty(location.title)) {
            params.put("latitude", location.latitude + "");
            params.put("longitude", location.longitude + "");
            params.put("locationDesc", location.title);
        }
        if (exif != null) {
            params.put("exIf", exif);
        }
        if (clubId != null) {
            params.put("clubId", clubId);
        }
        L.d("params = " + params);
        return getService().publishMedia(params);
    }

    @Override
    public Observable<ResponseBody> checkFile(String fileId) {
        HashMap<String, String> params = getRequestMap();
        params.put("fileId", fileId);
        return getService().checkFile(params);
    }

    @Override
    public Observable<ResponseBody> getNotifyList(int type, int pageId) {
        HashMap<String, String> params = getRequestMap();
        params.put("type", String.valueOf(type));
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", pageSize20);

        // Schedules the raw call itself: work runs on the io scheduler and results arrive on the
        // Android main thread. applySchedulers only fits Response<T> streams, so it cannot be used
        // here.
        return getService().getNotifyList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ResponseBody> getMessageList(int pageId) {
        HashMap<String, String> params = getRequestMap();
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", pageSize20);

        return getService().getMessageList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Object> deleteNotify(String notifyId, int type) {
        HashMap<String, String> params = getRequestMap();
        params.put("type", String.valueOf(type));
        // The notification id travels under the generic key "key", next to its type.
        params.put("key", notifyId);

        return getService().deleteNotify(params).compose(this.applySchedulers());
    }

    @Override
    public Observable<MediaModel> getMediaDetails(String mediaId) {
        HashMap<String, String> params = getRequestMap();
        // As in getTagDetailMediaList, the mid is attached only for viewers who are not logged in.
        if(!YiSnsSdk.getUserManager().isLogin()) {
            params.put("mid", MidUtil.getMid());
        }
        return  getService().getMediaDetails(mediaId, params).compose(this.applySchedulers());
    }

    @Override
    public Observable<ResponseBody> getCommentList(String mediaId, int pageId) {
        HashMap<String, String> params = getRequestMap();
        params.put("mediaId", mediaId);
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", pageSize20);

        // Returned without schedulers, so the subscriber decides which threads to use.
        return getService().getCommentList(params);
    }

    @Override
    public Observable<ResponseBody> deleteComment(String mediaId, String commentId) {
        HashMap<String, String> params = getRequestMap();
        params.put("mediaId", mediaId);

        // commentId is a separate service argument, while mediaId travels in the params map.
        return  getService().deleteComment(commentId, params);
    }

    @Override
    public Observable<ResponseBody> addComment(String content, String mediaId, String userId) {
        HashMap<String, String> params = getRequestMap();
        params.put("content", content);
        params.put("mediaId", mediaId);
        params.put("userId", userId);

        return  getService().addComment(params);
    }

    @Override
    public Observable<ResponseBody> deleteMedia(String mediaId) {
        HashMap<String, String> params = getRequestMap();

        return getService().deleteMedia(mediaId, params);
    }

    @Override
    public Observable<Object> report(String mediaId, String content) {
        // Bare map: the report carries mediaId and comment text but no version key.
        HashMap<String, String> params = new HashMap<>();
        params.put("mediaId", mediaId);
        params.put("comment", content);

        return getService().report(params).compose(this.applySchedulers());
    }

    @Override
    public Observable<ResponseBody> getIQiYiMediaInfo(String accessToken, String fileId) {
        // Uses its own parameter names, access_token and file_id, and a full absolute URL instead
        // of the service's own endpoint path.
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("file_id", fileId);
        String url = "https://openapi.iqiyi.com/api/file/fullStatus";
        return getService().getIQiYiMediaInfo(url, params);
    }

    @Override
    public Observable<ResponseBody> getSearchUsers(String key, int pageId) {
        HashMap<String, String> params = getRequestMap();
        params.put("pageId", String.valueOf(pageId));
        params.put("pageSize", pageSize20);
        params.put("tagName", key);
        // The search text is sent as "tagName" through the service's getSearchTag call.
        return getService().getSearchTag(params);
    }

    @Override
    public Observable<ResponseBody> getSearchTags(String key, int pageId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> doSearchGet(String url, HashMap<String, String> params) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getMusicClassify() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getMusicItems(String classifyId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> loadUrl(String url) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getVideoEditStickerClassify() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getVideoEditStickerItems(String classifyId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> checkUserToken() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getHeadImgPic(String key) {
        HashMap<String, String> params = getRequestMap();
        // The key is sent as "name".
        params.put("name", key);

        return getService().getHeadImgPic(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<UserInfoModel> updateUserInfo(UserUpdateInfo updateInfo) {
        HashMap<String, String> params = getRequestMap();
        // Requires a logged-in user, because getLoginUser() is dereferenced three times with no
        // null check.
        params.put("userId", YiSnsSdk.getUserManager().getLoginUser().userId);

        FormBody.Builder formBodyBuilderTemp = ParamHelper.getFormBodyBuilder();
        formBodyBuilderTemp.add("userId", YiSnsSdk.getUserManager().getLoginUser().userId);

        // Only non-null fields are included, so null means "leave unchanged". The icon is sent
        // under the key "iconUrlId".
        if (updateInfo.userName != null) {
            params.put("name", updateInfo.userName);
            formBodyBuilderTemp.add("name", updateInfo.userName);
        }
        if (updateInfo.sign != null) {
            params.put("sign", updateInfo.sign);
            formBodyBuilderTemp.add("sign", updateInfo.sign);
        }
        if (updateInfo.gender != null) {
            params.put("gender", updateInfo.gender);
            formBodyBuilderTemp.add("gender", updateInfo.gender);
        }
        if (updateInfo.nation != null) {
            params.put("nation", updateInfo.nation);
            formBodyBuilderTemp.add("nation", updateInfo.nation);
        }
        if (updateInfo.userIcon != null) {
            params.put("iconUrlId", updateInfo.userIcon);
            formBodyBuilderTemp.add("iconUrlId", updateInfo.userIcon);
        }

        // Only the params map and the login user's id go to the service.
        return getService().updateUserInfo(YiSnsSdk.getUserManager().getLoginUser().userId, params).compose(this.applySchedulers());

    }

    @Override
    public Observable<ResponseBody> uploadUserImg(String uploadUrl, RequestBody file) {
        // The caller supplies the ready RequestBody; the call runs on io and delivers results on
        // the main thread.
        return getService().uploadUserImg(uploadUrl, file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ResponseBody> getTags() {
        // Sends no parameters at all, not even the version key.
        return getService().getTags();
    }

    @Override
    public Observable<ResponseBody> setIQiYiMetaInfo(String fileId, String accessToken, String descriptgion, String defaultTitleTemp) {
        HashMap<String, String> params = getRequestMap();
        // The title is sent as file_name and the description as "description", together with the
        // token and file id.
        params.put("file_name", defaultTitleTemp);
        params.put("access_token", accessToken);
        params.put("file_id", fileId);
        params.put("description", descriptgion);
        params.put("tags", "");

        return getService().setIqiyiInfo(params);
    }

    @Override
    public Observable<ResponseBody> postIqiyiUpploadFinished(String fileId, String accessToken) {
        HashMap<String, String> params = getRequestMap();
        // Sends range_finished as the text "true" together with the file id and access token; the
        // response is returned raw.
        params.put("range_finished", "true");
        params.put("access_token", accessToken);
        params.put("file_id", fileId);

        return getService().postIqiyiFinish(params);
    }

    @Override
    public Observable<ResponseBody> getStickPics(String categoryId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getPicCategory() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getMiMultiUpload(int mediaType) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getMiMultiUploadRefresh(String objName, int partNum, String uploadId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getMiMultiUploadComplete(String objName, String uploadId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getRecommendUserAndLive() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getRecommendClubList(int pageId, String tagIds) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getMyClubList(String userId, String tagIds, int pageId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getClubTutorial(String id) {
        return null;
    }

    @Override
    public Observable<ResponseBody> deleteClub(String clubId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> createClub(String clubName, String createdBy, String fileId, String memo, String tagIds) {
        return null;
    }

    @Override
    public Observable<ResponseBody> reviseClub(String clubId, String clubName, String fileId, String memo, String tagIds) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getClubDetails(String clubId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getClubTutorialList(int clubId, int status, int pageId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> joinClub(String clubId, String userId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> quitClub(String clubId, String userId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getEquipmentDetail(String id) {
        return null;
    }

    @Override
    public Observable<ResponseBody> deleteEquipment(String clubId, String equipmentId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> editEquipment(EquipmentModel equipment) {
        return null;
    }

    @Override
    public Observable<ResponseBody> createEquipment(EquipmentModel equipment) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getEquipmentList(String clubId, String pageId, String pageSize) {
        return null;
    }

    @Override
    public Observable<Object> reportEquipment(String equipmentId, String content) {
        HashMap<String, String> params = getRequestMap();
        params.put("content", content);
        return getService().reportEquipment(equipmentId, params).compose(this.applySchedulers());
    }

    @Override
    public Observable<Object> reportClub(String clubId, String content) {
        HashMap<String, String> params = getRequestMap();
        params.put("content", content);
        return getService().reportClub(clubId, params).compose(this.applySchedulers());
    }

    @Override
    public Observable<ResponseBody> ManagerMember(String userId, String clubId, String roleType) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getClubHot(String clubId, String pageSize, String pageId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getClubLatest(String clubId, String pageSize, String pageId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> setClubMediaHot(String clubId, String mediaId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getClubList() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getClubTag() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getClubNotice(String clubId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> deleteClubNotice(String clubId, String id) {
        return null;
    }

    @Override
    public Observable<ResponseBody> createClubNotice(String clubId, String content) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getSessionId() {
        return null;
    }

    @Override
    public Observable<ResponseBody> postSessionId(String sessionId, String url, String clubId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getCustomerService() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getIMUser(List<String> ids) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getClubMember(String groupId, int pageId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getBestList(int pageId, int pageSize, int type) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getPlayList(int pageId, int pageSize) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getLogUpload() {
        return null;
    }

    @Override
    public Observable<ResponseBody> saveLog(String fileId) {
        return null;
    }

    @Override
    public Observable<ResponseBody> getDailyBest() {
        return null;
    }

    @Override
    public Observable<ResponseBody> getIqiYiMp4Url(String url) {
        // The URL is passed straight to the service with no added parameters.
        return getService().getIqiYiMp4Url(url);
    }

    @Override
    public Observable<ResponseBody> uploadIqiyi(String fileId, String uploadUrl, String filePath, int currentUploadPos, int left, YiHttpListener<String> stringYiHttpListener) {
        // The range is inclusive at both ends, so the buffer holds left - currentUploadPos + 1
        // bytes. For example, currentUploadPos 0 and left 1023 give 1024 bytes and the range
        // "0-1023".
        byte[] entitybytes = new byte[left - currentUploadPos + 1];
        // try-with-resources closes the file even when the read fails.
        try (RandomAccessFile aFile = new RandomAccessFile (filePath,"r")) {
            aFile.seek(currentUploadPos);
            // readFully throws an EOFException, which is an IOException, if the file ends before
            // the buffer is full, so a short file takes the failure path.
            aFile.readFully(entitybytes, 0, entitybytes.length);
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the listener gets onFail and an empty Observable is returned, so
            // subscribers only see completion and never an HTTP call.
            stringYiHttpListener.onFail(e.getMessage());
            return Observable.empty();
        }
        RequestBody body = RequestBody.create(
                MediaType.parse("application/octet-stream; charset=utf-8"),
                entitybytes);

        HashMap<String, String> params = getRequestMap();
        // file_size is the whole file's length, not the chunk's length.
        params.put("file_size", String.valueOf(new File(filePath).length()));
        params.put("range", currentUploadPos + "-" + left);
        params.put("file_id", fileId);
        return getService().uploadIqiyi(uploadUrl, body, params);
    }

    @Override
    public Observable<Object> resetPsw(String oldPassword, String password) {
        HashMap<String, String> params = getRequestMap();
        // Both the old and new passwords pass through getHmacSHA256 before being put in the map,
        // so neither is sent in the form it was given.
        String encOldPassword = Sha256Util.getInstance().getHmacSHA256(oldPassword);
        String encNewPassword = Sha256Util.getInstance().getHmacSHA256(password);
        params.put("password", encOldPassword);
        params.put("new_password", encNewPassword);
        return getService().resetPsw(params).compose(this.applySchedulers());
    }

    /**
     * Deletes the signed-in account; the password confirms it and is hashed like in resetPsw.
     */
    public Observable<Object> cancelAccount(String password) {
        HashMap<String, String> params = getRequestMap();
        // This value goes under the same "password" key that resetPsw uses for the old password.
        params.put("password", Sha256Util.getInstance().getHmacSHA256(password));
        return getService().cancelAccount(params).compose(this.applySchedulers());
    }

    @Override
    public Observable<Object> publicMsgStics(String msgId) {
        HashMap<String, String> params = getRequestMap();
        // The message id is sent under the key "id".
        params.put("id", msgId);
        return getService().publicMsgStics(params).compose(this.applySchedulers());
    }

    @Override
    public Observable<Object> visitCountStics(String visitId, String visitType) {
        HashMap<String, String> params = getRequestMap();
        // These keys are all lower case, unlike the camel-case keys used elsewhere.
        params.put("visittype", visitType);
        params.put("visitid", visitId);
        return getService().visitCountStics(params).compose(this.applySchedulers());
    }

    @Override
    public Observable<Object> visitMediaStics(String mediaId) {
        HashMap<String, String> params = getRequestMap();
        params.put("mediaId", mediaId);
        return getService().visitMediaStics(params).compose(this.applySchedulers());
    }

    @Override
    public Observable<ResponseBody> getValidationCode() {
        // Sends only the version key; the raw ResponseBody is returned without schedulers.
        HashMap<String, String> params = getRequestMap();
        return getService().getValidationCode(params);
    }

    /**
     * @param isChooseMobile true:mobile false:email
     */
    @Override
    public Observable<Object> requestResetPasswordByEmailOrMobile(boolean isChooseMobile, String account, String clientCode, String uniqueCode) {
        // A LinkedHashMap keeps insertion order, which fixes the order of fields in the string
        // getHmac signs. This map has no "v" key, so that key is not signed.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        if(isChooseMobile) {
            map.put("mobile", account);
        } else {
            map.put("email", account);
        }

        map.put("client_code", clientCode);
        map.put("uniqueCode", uniqueCode);

        if(isChooseMobile) {
            // Only the mobile branch is signed. For example, mobile m and client code c sign
            // "seq=1&mobile=m&client_code=c&uniqueCode=u" with the key "m&c". The email branch
            // sends no hmac.
            String hmac = getHmac(map, account + "&" + clientCode);
            // hmac is put after signing, so it is not part of the signed string.
            map.put("hmac", hmac);
        }

        return getService().requestResetPasswordByEmailOrMobile(map).compose(this.applySchedulers());
    }

    @Override
    public Observable<Object> resetUserPasswordByEmailOrMobile(boolean isChooseMobile, String account, String newPassword, String code) {
        HashMap<String, String> map = getRequestMap();
        if(isChooseMobile) {
            map.put("mobile", account);
        } else {
            map.put("email", account);
        }
        // The new password passes through getHmacSHA256 before being sent, as in resetPsw.
        String encPassword = Sha256Util.getInstance().getHmacSHA256(newPassword);

        map.put("password", encPassword);
        map.put("code", code);

        return getService().resetUserPasswordByEmailOrMobile(map).compose(this.applySchedulers());
    }

    @Override
    public Observable<Object> userRegister(String account, String code, String password, String client_code, String uniqueCode, String nickName) {
        HashMap<String, String> map = getRequestMap();
        // Null arguments are replaced with "" before use, so the hash and map values are never
        // built from null. client_code and nickName are not defaulted this way.
        if(account == null) {
            account = "";
        }

        if(code == null) {
            code = "";
        }

        if(password == null) {
            password = "";
        }
        if(uniqueCode == null) {
            uniqueCode = "";
        }
        String encPassword = Sha256Util.getInstance().getHmacSHA256(password);
        map.put("seq", "1");
        map.put("password", encPassword);

        Observable<Object> observable;
        // China users register by mobile with sms_code; all other users register by email with a
        // nickname, client code, unique code and language.
        if(YiSnsSdk.getUserManager().isChinaUser()) {
            map.put("sms_code", code);
            map.put("mobile", account);
            observable = getService().userRegisterByMobile(map).compose(this.applySchedulers());
        } else {
            map.put("language", YiSnsSdk.getUserManager().isChinaUser() ? ZH_CN : EN_US);
            map.put("email", account);
            map.put("name", nickName);
            map.put("client_code", client_code);
            map.put("uniqueCode", uniqueCode);
            observable = getService().userRegisterByEmail(map).compose(this.applySchedulers());
        }
        return observable;
    }

    @Override
    public Observable<Object> getSmsValidationCode(String mobile, String client_code, String uniqueCode) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // mobile and client_code are defaulted to "" because both are concatenated into the HMAC
        // key; uniqueCode is not defaulted.
        if(mobile == null) {
            mobile = "";
        }

        if(client_code == null) {
            client_code = "";
        }
        map.put("seq", "1");
        map.put("mobile", mobile);
        map.put("client_code", client_code);
        map.put("uniqueCode", uniqueCode);

        // The signed string is
        // "seq=1&mobile=<mobile>&client_code=<client_code>&uniqueCode=<uniqueCode>", keyed by
        // "<mobile>&<client_code>". A null uniqueCode appears in it as the text "null".
        String hmac = getHmac(map, mobile + "&" + client_code);

        map.put("hmac", hmac);

        return getService().getSmsValidationCode(map).compose(this.applySchedulers());
    }

    @Override
    public Observable<SplashDownloadInfo> getSplashConfig(String splash_local) {
        HashMap<String, String> map = getRequestMap();
        // The caller's splash_local value is sent under the key "local".
        map.put("local", splash_local);
        return getService().getSplashConfig(map).compose(this.applySchedulers());
    }

    /**
     * Fetches the service from SnsHttpManager on every call; this class keeps no reference to it.
     */
    private APIService getService() {
        return SnsHttpManager.getInstance().getService(APIService.class);
    }

    /**
     * T is inferred at each compose call site, so one helper serves every model type. The
     * transformer comes from SnsRetrofitUtil.
     */
    private <T> Observable.Transformer<Response<T>, T> applySchedulers() {
        return SnsRetrofitUtil.applySchedulers();
    }

    /**
     * Returns a new map on each call so callers can add keys freely. The version value is read
     * from HttpConstant at call time.
     */
    private HashMap<String, String> getRequestMap() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("v", HttpConstant.version);
        return hashMap;
    }

    /**
     * Joins the entries as "&key=value" in the map's iteration order and then drops the leading
     * "&". For example, {seq=1, mobile=m} gives "&seq=1&mobile=m" and then "seq=1&mobile=m". An
     * empty map yields an empty string. Values are not encoded, and a null value becomes the text
     * "null".
     */
    protected String getHmac(LinkedHashMap<String, String> map, String tokenStr) {
        String params = "";

        for (String key : map.keySet()) {
            params += ("&" + key + "=" + map.get(key));
        }
        if (params.length() > 0) {
            params = params.substring(1);
        }
        // The joined string and tokenStr are passed to HmacSha1.enResult, and its result is
        // returned unchanged.
        String result = HmacSha1.enResult(params, tokenStr);
        // the HMAC key (tokenStr) is not logged
        L.d("hamc : " + result + ",params : " + params);
        return result;
    }
}
