/*
 * Builds login requests and sends them through the SnsLoginService Retrofit interface, returning
 * Observables of the unwrapped SnsLoginResult. Each call starts from getRequestMap, which adds the
 * "v" version field, then fills in its own form fields and composes the schedulers transformer
 * from SnsRetrofitUtil. A single shared instance is created lazily under a lock.
 */
package com.syvolin.car.camera.sns.data;

import com.syvolin.car.camera.model.SnsLoginResult;
import com.syvolin.car.camera.utils.RegExpUtils;
import com.syvolin.car.camera.utils.Sha256Util;
import com.syvolin.snssdk.common.constants.HttpConstant;
import com.syvolin.snssdk.data.retrofit.SnsHttpManager;
import com.syvolin.snssdk.http.Response;
import com.syvolin.snssdk.http.SnsRetrofitUtil;

import java.util.HashMap;

import rx.Observable;

public class SnsLoginSourceData {
    private static SnsLoginSourceData instance;

    private static Object lock = new Object();

    private SnsLoginSourceData() {

    }

    /**
     * The lock makes the null check and creation atomic, so concurrent first calls still share one
     * instance.
     */
    public static SnsLoginSourceData getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new SnsLoginSourceData();
            }
        }
        return instance;
    }

    public Observable<SnsLoginResult> loginYiUserByMoblieOrEmail(String userName, String psw) {
        HashMap<String, String> hashMap = getRequestMap();
        String password = Sha256Util.getInstance().getHmacSHA256(psw);
        String name = userName;
        boolean isEmail = RegExpUtils.checkEmail(name);
        if (isEmail) {
            hashMap.put("email", name);
        } else {
            hashMap.put("mobile", name);
        }
        hashMap.put("password", password);
        return getService().loginYiUserByMoblieOrEmail(hashMap).compose(applySchedulers());
    }

    public Observable<SnsLoginResult> thirdPlatformLogin(String code, String type) {
        HashMap<String, String> hashMap = getRequestMap();
        hashMap.put("code", code);
        hashMap.put("loginType", type);
        hashMap.put("product", "2");
        return getService().thirdPlatformLogin(hashMap).compose(applySchedulers());

    }

    /**
     * The service is fetched from SnsHttpManager on every call rather than cached here.
     */
    private SnsLoginService getService() {
        return SnsHttpManager.getInstance().getService(SnsLoginService.class);
    }

    /**
     * Turns a stream of Response<T> into a stream of T, so callers see only the result payload.
     */
    private <T> Observable.Transformer<Response<T>, T> applySchedulers() {
        return SnsRetrofitUtil.applySchedulers();
    }

    private HashMap<String, String> getRequestMap() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("v", HttpConstant.version);
        return hashMap;
    }
}
