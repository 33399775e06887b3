/*
 * Declares the Retrofit endpoints behind the community data calls. Each method maps to one HTTP
 * verb and path relative to the client's base URL, unless it takes an @Url or declares an absolute
 * URL. Parameters arrive as string maps: @QueryMap entries go into the query string even on POST,
 * PUT and DELETE, and @FieldMap entries form a url-encoded body. Results are either the shared
 * Response wrapper around a model or a raw ResponseBody.
 */
package com.syvolin.snssdk.data.retrofit;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.http.ProgressRequestBody;
import com.syvolin.snssdk.http.Response;
import com.syvolin.snssdk.model.CarouselsModel;
import com.syvolin.snssdk.model.FansResultModel;
import com.syvolin.snssdk.model.FindResultModel;
import com.syvolin.snssdk.model.IndexResultModel;
import com.syvolin.snssdk.model.MediaModel;
import com.syvolin.snssdk.model.SearchUserResult;
import com.syvolin.snssdk.model.SplashDownloadInfo;
import com.syvolin.snssdk.model.TagModel;
import com.syvolin.snssdk.model.UserInfoModel;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface APIService {

    /**
     * Despite the parameter name, these entries are sent as query parameters, not headers.
     * Retrofit rejects a null map or any null key or value with an IllegalArgumentException.
     */
    @DELETE("notice")
    Observable<Response<Object>> deleteNotify(@QueryMap HashMap<String, String> headerMap);

    @POST("publicmsg/rec")
    Observable<Response<Object>> publicMsgStics(@QueryMap HashMap<String, String> headerMap);

    @GET("visit/media")
    Observable<Response<Object>> visitMediaStics(@QueryMap HashMap<String, String> headerMap);

    @GET("visit/count")
    Observable<Response<Object>> visitCountStics(@QueryMap HashMap<String, String> headerMap);

    /**
     * Adds a fixed use_cache header with the value true to every banner request. The other three
     * endpoints marked this way get the same header.
     */
    @GET("carousels")
    @Headers("use_cache:true")
    Observable<Response<CarouselsModel>> getBanner(@QueryMap HashMap<String, String> headerMap);

    /**
     * The target comes entirely from the url argument. An absolute url bypasses the base URL, and
     * the progress-tracking body is sent as the PUT payload.
     */
    @PUT
    Observable<ResponseBody> uploadWithProgress(@Url String url, @Body ProgressRequestBody progressRequestBody);

    @GET("search/tag")
    Observable<ResponseBody> getSearchTag(@QueryMap HashMap<String, String> headerMap);

    @GET("iqiyi/file")
    Observable<ResponseBody> getIqiyiFile(@QueryMap HashMap<String, String> headerMap);

    /**
     * Form encoding puts the map entries into the body, while the user id is substituted into the
     * path. A null userId makes Retrofit throw before any request is sent.
     */
    @FormUrlEncoded
    @POST("specialfollow/{userId}")
    Observable<Response<Object>> followSpecial(@Path("userId") String userId, @FieldMap HashMap<String, String> fieldMap);

    @GET("user/url")
    Observable<ResponseBody> getHeadImgPic(@QueryMap HashMap<String, String> headerMap);

    @FormUrlEncoded
    @POST("media")
    Observable<ResponseBody> publishMedia(@FieldMap HashMap<String, String> fieldMap);

    @PUT
    Observable<ResponseBody> uploadUserImg(@Url String url, @Body RequestBody body);

    /**
     * Both the destination and the headers are supplied by the caller for each upload. Here the
     * map really is sent as request headers.
     */
    @POST
    Observable<ResponseBody> uploadIqiyi(@Url String url, @Body RequestBody body, @HeaderMap HashMap<String, String> headerMap);

    @FormUrlEncoded
    @POST("comments")
    Observable<ResponseBody> addComment(@FieldMap HashMap<String, String> fieldMap);

    /**
     * The update values travel as query parameters on a PUT rather than in a request body.
     */
    @PUT("user/{userId}")
    Observable<Response<UserInfoModel>> updateUserInfo(@Path("userId") String userId, @QueryMap HashMap<String, String> headerMap);

    @POST("user/sms_val_code")
    Observable<Response<Object>> getSmsValidationCode(@QueryMap HashMap<String, String> headerMap);

    @GET("user/val_code")
    Observable<ResponseBody> getValidationCode(@QueryMap HashMap<String, String> headerMap);

    /**
     * Mobile and email registration use separate endpoints, so the caller must pick one based on
     * the kind of account.
     */
    @POST("user/register_mobile")
    Observable<Response<Object>> userRegisterByMobile(@QueryMap HashMap<String, String> headerMap);

    @POST("user/reg_email")
    Observable<Response<Object>> userRegisterByEmail(@QueryMap HashMap<String, String> headerMap);

    @POST("user/reset_pwd")
    Observable<Response<Object>> resetUserPasswordByEmailOrMobile(@QueryMap HashMap<String, String> headerMap);

    @POST("user/reset_pwd_request")
    Observable<Response<Object>> requestResetPasswordByEmailOrMobile(@QueryMap HashMap<String, String> headerMap);

    @POST("user/password")
    Observable<Response<Object>> resetPsw(@QueryMap HashMap<String, String> headerMap);

    @POST("user/cancel")
    Observable<Response<Object>> cancelAccount(@QueryMap HashMap<String, String> headerMap);

    /**
     * Path values are URL-encoded by Retrofit, so special characters in userId cannot change the
     * path structure.
     */
    @GET("user/{userId}")
    Observable<Response<UserInfoModel>> getUserInfo(@Path("userId") String userId, @QueryMap HashMap<String, String> headerMap);

    @GET("tags")
    Observable<ResponseBody> getTags();

    @GET("media/url")
    Observable<ResponseBody> getUploadUrl(@QueryMap HashMap<String, String> headerMap);

    @GET("media/url/s3")
    Observable<ResponseBody> getUploadUrlS3(@QueryMap HashMap<String, String> headerMap);

    @GET("tagdetail/{tagId}")
    Observable<Response<TagModel>> getTagDetail(@Path("tagId") String tagId, @QueryMap HashMap<String, String> fieldMap);

    /**
     * Hot and latest tag lists differ only in the final path segment and share the same query map
     * and result type.
     */
    @GET("tag/{tagId}/hot")
    Observable<Response<IndexResultModel>> getHotTagDetailMediaList(@Path("tagId") String tagId, @QueryMap HashMap<String, String> fieldMap);

    @GET("tag/{tagId}/latest")
    Observable<Response<IndexResultModel>> getNewTagDetailMediaList(@Path("tagId") String tagId, @QueryMap HashMap<String, String> fieldMap);

    @GET("tag/medias")
    Observable<Response<IndexResultModel>> getTagMediaList(@QueryMap HashMap<String, String> headerMap);

    @GET("tag/{tagId}/user")
    Observable<Response<SearchUserResult>> getTagDetailUserList(@Path("tagId") String tagId, @QueryMap HashMap<String, String> headerMap);

    @GET("medias/find")
    @Headers("use_cache:true")
    Observable<Response<FindResultModel>> getFindList(@QueryMap HashMap<String, String> headerMap);

    @GET("media/recommend")
    @Headers("use_cache:true")
    Observable<ResponseBody> getRecommendList(@QueryMap HashMap<String, String> headerMap);

    /**
     * Liked and shared media lists both return FindResultModel, keyed by the user id in the path.
     */
    @GET("media/{userId}/likes")
    Observable<Response<FindResultModel>> getLikeMediaList(@Path("userId") String userId, @QueryMap HashMap<String, String> headerMap);

    @GET("medias/{userId}")
    Observable<Response<FindResultModel>> getShareMediaList(@Path("userId") String userId, @QueryMap HashMap<String, String> headerMap);

    /**
     * The follow target and state travel as form fields, since this path has no user id segment.
     */
    @FormUrlEncoded
    @POST("user/follow")
    Observable<Response<Object>> follow(@FieldMap HashMap<String, String> fieldMap);

    @GET("notices")
    Observable<ResponseBody> getNotifyList(@QueryMap HashMap<String, String> headerMap);

    @GET("user/{userId}/fans")
    Observable<Response<FansResultModel>> getFans(@Path("userId") String userId,
                                                  @QueryMap HashMap<String, String> headerMap);

    @GET("user/{userId}/follows")
    Observable<Response<FansResultModel>> getFollows(@Path("userId") String userId,
                                                     @QueryMap HashMap<String, String> headerMap);

    @GET("media/{mediaId}")
    Observable<Response<MediaModel>> getMediaDetails(@Path("mediaId") String mediaId, @QueryMap HashMap<String, String> headerMap);

    @FormUrlEncoded
    @POST("media/like")
    Observable<Response<Object>> addLike(@FieldMap HashMap<String, String> fieldMap);

    @GET("medias/index")
    @Headers("use_cache:true")
    Observable<ResponseBody> getIndexList(@QueryMap HashMap<String, String> listMap);

    @GET("publicmsg/pull")
    Observable<ResponseBody> getMessageList(@QueryMap HashMap<String, String> headerMap);

    @GET("splash/screen")
    Observable<Response<SplashDownloadInfo>> getSplashConfig(@QueryMap HashMap<String, String> headerMap);

    /**
     * The full address is passed in, with query entries appended to whatever that url already
     * contains.
     */
    @GET
    Observable<ResponseBody> getIQiYiMediaInfo(@Url String url, @QueryMap HashMap<String, String> headerMap);

    @FormUrlEncoded
    @POST("media/checkfile")
    Observable<ResponseBody> checkFile(@FieldMap HashMap<String, String> headerMap);

    @GET()
    Observable<ResponseBody> getIqiYiMp4Url(@Url String url);

    /**
     * An absolute URL in the annotation overrides the client's base URL, so this request goes to
     * that host.
     */
    @GET("http://openapi.iqiyi.com/api/file/info")
    Observable<ResponseBody> setIqiyiInfo(@QueryMap HashMap<String, String> headerMap);

    /**
     * A GET carrying only headers, so all of its data travels in the header map.
     */
    @GET("http://upload.iqiyi.com/uploadfinish")
    Observable<ResponseBody> postIqiyiFinish(@HeaderMap HashMap<String, String> headerMap);

    /**
     * Deletion sends the comment id in the path, while extra values such as the media id go in the
     * query.
     */
    @DELETE("comment/{commentId}")
    Observable<ResponseBody> deleteComment(@Path("commentId") String commentId, @QueryMap HashMap<String, String> headerMap);

    @GET("comments")
    Observable<ResponseBody> getCommentList(@QueryMap HashMap<String, String> headerMap);

    @DELETE("media/{mediaId}")
    Observable<ResponseBody> deleteMedia(@Path("mediaId") String mediaId, @QueryMap HashMap<String, String> headerMap);

    /*
    ** 上报
    * */
    @FormUrlEncoded
    @POST("claim")
    Observable<Response<Object>> report(@FieldMap HashMap<String, String> headerMap);

    /**
     * The reported item's id goes in the path, and the report type goes in the form body.
     */
    @FormUrlEncoded
    @POST("claim/commodity/{commodityId}")
    Observable<Response<Object>> reportEquipment(@Path("commodityId")String commodityId, @FieldMap HashMap<String, String> headerMap);

    @FormUrlEncoded
    @POST("claim/club/{clubId}")
    Observable<Response<R>> reportClub(@Path("clubId")String clubId, @FieldMap HashMap<String, String> headerMap);

}
