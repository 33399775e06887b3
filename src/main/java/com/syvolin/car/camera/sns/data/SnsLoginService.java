/*
 * Retrofit interface for the two login endpoints. Each sends its field map as a form-encoded POST
 * to a relative path and returns an Observable of a Response wrapping SnsLoginResult.
 */
package com.syvolin.car.camera.sns.data;

import com.syvolin.car.camera.model.SnsLoginResult;
import com.syvolin.snssdk.http.Response;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface SnsLoginService {
    String LOGIN_SYVOLIN = "user/login_syvolin";
    String THIRD_USER_LOGIN = "user/login";

    @FormUrlEncoded
    @POST(LOGIN_SYVOLIN)
    Observable<Response<SnsLoginResult>> loginYiUserByMoblieOrEmail(
            @FieldMap HashMap<String, String> value);

    @FormUrlEncoded
    @POST(THIRD_USER_LOGIN)
    Observable<Response<SnsLoginResult>> thirdPlatformLogin(
            @FieldMap HashMap<String, String> value);

}
