/*
 * Declares the Retrofit endpoints reached through the mirror base URL: device events, device
 * binding, car and driving statistics, and user account and profile calls. Every method returns an
 * RxJava 1 Observable. Most wrap the payload in the shared Response envelope, while fetchStroke
 * uses ResponseExtra and uploadUserImg and getValidationCode return unwrapped types. Parameters go
 * through @QueryMap, so even the POST and PUT calls carry them in the query string rather than in
 * a body. The base URL comes from the client that creates the proxy, such as MirrorHttpManager.
 */
package com.syvolin.car.camera.http;

import com.syvolin.car.camera.model.CarDetail;
import com.syvolin.car.camera.model.CarRecord;
import com.syvolin.car.camera.model.DevicePassword;
import com.syvolin.car.camera.model.DriveInfo;
import com.syvolin.car.camera.model.Notification;
import com.syvolin.car.camera.model.ResetPswBean;
import com.syvolin.car.camera.model.ResponseExtra;
import com.syvolin.car.camera.model.StrokeItem;
import com.syvolin.car.camera.model.TotalDriverInfo;
import com.syvolin.car.camera.model.User;
import com.syvolin.car.camera.model.UserImgUrl;
import com.syvolin.car.camera.model.UserUploadResult;
import com.syvolin.carcamerabase.http.Response;
import com.syvolin.carcamerabase.model.MirrorDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 汽车后视镜专用接口
 */

public interface MirrorAPIService {

    /**
     * 备忘录记录
     *
     * @param params
     * @return
     */

    @POST("/v4/equipment/readEvent")
    Observable<Response<Object>> markNotification(@QueryMap Map<String, String> params);


    @POST("/v4/equipment/delEvent")
    Observable<Response<Object>> deleteNotification(@QueryMap Map<String, String> params);


    /**
     * The leading slash makes this path resolve from the root of the base URL's host, dropping any
     * path the base URL has. Paths written without it, such as getCarConditionInfo, are appended
     * to the base URL's path instead.
     */
    @GET("/v4/equipment/getEvent")
    Observable<Response<ArrayList<Notification>
            >> loadNotifications(@QueryMap Map<String, String> params);


    /**
     * The payload is typed Object, so callers get no model class for it and must inspect the
     * parsed value themselves.
     */
    @GET("/v4/equipment/getEventDate")
    Observable<Response<Object>> loadEventsByDate(@QueryMap Map<String, String> params);


    /**
     * 绑定摄像头设备
     *
     * @param param
     * @return
     */
    @GET("/v3/devices/add")
    Observable<Response<MirrorDevice>> bindDevice(@QueryMap Map<String, String> param);

    /**
     * The API version is part of each path, not of the base URL: binding goes to v3 while deleting
     * and renaming go to v2.
     */
    @GET("/v2/devices/del")
    Observable<Response<Object>> deleteDevice(@QueryMap Map<String, String> param);

    /**
     * The new name travels in the query map like every other parameter; the reply payload is
     * untyped.
     */
    @GET("/v2/devices/edit")
    Observable<Response<Object>> editDeviceName(@QueryMap Map<String, String> params);


    /**
     * 获取绑定的设备
     *
     * @param params
     * @return
     */
    @GET("/v4/devices/list")
    Observable<Response<List<MirrorDevice>>> getDeviceList(@QueryMap Map<String, String> params);


    /**
     * Takes a LinkedHashMap, so the query parameters are written in the order they were put into
     * the map.
     */
    @GET("/v2/devices/password")
    Observable<Response<DevicePassword>> getDevicePsw(@QueryMap LinkedHashMap<String, String> params);


    /**
     * 获取汽车基本状况
     *
     * @param params
     * @return
     */
    @GET("v1/condition/getCarConditionInfo")
    Observable<Response<CarDetail>> getCarConditionInfo(@QueryMap LinkedHashMap<String, String> params);


    /**
     * Sends the flag as a use_cache request header whose text is true or false, alongside the
     * query map.
     */
    @GET("v1/driver/getDriverInfo")
    Observable<Response<DriveInfo>> fetchDriveInfo(
            @Header("use_cache") boolean useCache,
            @QueryMap Map<String, String> params);


    /**
     * Same use_cache header as fetchDriveInfo, but the LinkedHashMap keeps the query parameters in
     * insertion order.
     */
    @GET("v1/driver/getTotalDriver")
    Observable<Response<TotalDriverInfo>> getTotalDriver(
            @Header("use_cache") boolean useCache,
            @QueryMap LinkedHashMap<String, String> params);


    /**
     * 获取月份的行程
     *
     * @return
     */
    @GET("/v1/route/getMonthRouteList")
    @Headers("use_cache: auto")
    Observable<ResponseExtra<List<StrokeItem>>> fetchStroke(@QueryMap Map<String, String> params);


    /**
     * 登陆接口
     */

    @PUT("/v4/users/email/register2")
    Observable<Response<Object>> userRegisterByEmail(@QueryMap Map<String, String> params);


    /**
     * Uses PUT like the email variant, with the account details in the query string and an untyped
     * reply.
     */
    @PUT("/v4/users/mobile/register")
    Observable<Response<Object>> userRegisterByMobile(@QueryMap Map<String, String> params);

    /**
     * A GET whose parameters and reply follow the same untyped pattern as the registration calls.
     */
    @GET("/v4/users/mobile/sms_validation_code2")
    Observable<Response<Object>> getSmsValidationCode(@QueryMap Map<String, String> params);


    /**
     * Both reset calls use PUT with parameters only in the query string and return an untyped
     * payload.
     */
    @PUT("/v4/users/request_reset_pwd2")
    Observable<Response<Object>> requestResetPasswordByEmailOrMobile(@QueryMap Map<String, String> params);


    @PUT("/v4/users/reset_pwd")
    Observable<Response<Object>> resetUserPasswordByEmailOrMobile(@QueryMap Map<String, String> params);


    /**
     * Returns the same Response<User> envelope as thirdPartLogin and getUserInfo.
     */
    @GET("/v4/users/login")
    Observable<Response<User>> loginYiUserByMoblieOrEmail(@QueryMap Map<String, String> params);


    /**
     * 第三方登陆
     *
     * @param params
     * @return
     */
    @POST("v4/thirdpart/users/login")
    Observable<Response<User>> thirdPartLogin(@QueryMap Map<String, String> params);

    @GET
    Observable<Response<ResponseBody>> getWXAccessToken(@Url String url);


    /**
     * 获取用户的信息
     *
     * @param paramMap
     * @return
     */

    @GET("/v4/users/prop")
    Observable<Response<User>> getUserInfo(@QueryMap Map<String, String> paramMap);


    /**
     * 检查token
     *
     * @return
     */
    @GET("/v2/users/check")
    Observable<Response<Object>> checkToken(@QueryMap LinkedHashMap<String, String> queryParams);


    /**
     * The only call here with no parameters, and the only one returning the raw ResponseBody
     * without an envelope; the caller must read and close it.
     */
    @GET("/v4/users/validation_code2")
    Observable<ResponseBody> getValidationCode();


    /**
     * 获取图片上传的URL
     *
     * @return
     */
    @GET("/v4/users/img_upload_url")
    Observable<Response<UserImgUrl>> getImgUploadUrl(@QueryMap Map<String, String> params);


    /**
     * Sends the given RequestBody to a caller-supplied URL, and the reply is parsed straight into
     * UserUploadResult with no envelope.
     */
    @PUT
    Observable<UserUploadResult> uploadUserImg(@Url String url, @Body RequestBody Body);


    /**
     * 修改用户的信息
     *
     * @param params
     * @return
     */
    @PUT("/v4/users/prop")
    Observable<Response<User>> updateUserInfo(@QueryMap Map<String, String> params);


    /**
     * The path has no leading slash, so it resolves relative to the base URL's path, unlike most
     * v4 calls here.
     */
    @PUT("v4/users/resend_activation_code")
    Observable<Response<Object>> resendEmail(@QueryMap Map<String, String> params);

    /**
     * 修改密码
     *
     * @param params
     * @return
     */
    @PUT("v4/users/password")
    Observable<Response<ResetPswBean>> resetPsw(@QueryMap Map<String, String> params);

    /**
     * 获取行车数据月份查询
     * @param params
     * @return
     */
    @GET("/v1/count/getDayCount2")
    Observable<Response<ArrayList<CarRecord>>> fetchDayRecords(@QueryMap Map<String, String> params);

}
