/*
 * Builds parameter maps for calls to a remote account, device, driving-data and notification API,
 * passes them to the service object from MirrorHttpManager, and returns RxJava Observables. A
 * single lazily created instance holds the token and token secret that init sets and unInit
 * clears. Most user-scoped methods read the current user from UserManager and put seq and userid
 * (often imei too) into an insertion-ordered map. They then compute an HMAC over that map, keyed
 * by token and secret, and append it as the hmac entry. init must run before any signed call,
 * because the key is read from the fields each time a call is made.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syvolin.car.camera.BaseUrls;
import com.syvolin.car.camera.config.AppConfig;
import com.syvolin.car.camera.http.MirrorAPIService;
import com.syvolin.car.camera.http.MirrorHttpManager;
import com.syvolin.car.camera.manager.CameraDeviceManager;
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
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.snssdk.utils.HmacSha1;
import com.syvolin.car.camera.utils.RegExpUtils;
import com.syvolin.car.camera.utils.Sha256Util;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.carcamerabase.http.Response;
import com.syvolin.carcamerabase.http.RetrofitUtil;
import com.syvolin.carcamerabase.model.MirrorDevice;
import com.syvolin.carcamerabase.utils.L;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Has a private constructor, so getInstance is the only way to obtain an instance, and every
 * caller shares the same credentials.
 */
public class MirrorAPISourceData {
    private static final String TAG = "HttpClient||";
    /**
     * Created on the first getInstance call while holding lock, and never reset afterwards.
     */
    private static MirrorAPISourceData networkSourceData;
    /**
     * Joined as token&tokenSecret to form the HMAC key; before init, or after unInit, string
     * concatenation turns both into the text null, giving the key null&null.
     */
    private String token, tokenSecret;
    private static final String YI_HEADER_KEY = "x-syvolin-appVersion";
    /**
     * Static, and written by initHeaders when the instance is built; if the package lookup throws,
     * it stays null and addInitHeaders puts a null value into the map.
     */
    private static String yiHeaderValue;
    /**
     * Guards only the creation check in getInstance, so two threads racing on the first call still
     * end up with one instance.
     */
    private static Object lock = new Object();

    private MirrorAPISourceData() {
        initHeaders();
    }

    public static MirrorAPISourceData getInstance() {
        synchronized (lock) {
            if (networkSourceData == null) {
                networkSourceData = new MirrorAPISourceData();
            }
        }
        return networkSourceData;
    }


    /**
     * Because the instance is shared, the credentials stored here sign every later call from any
     * caller until unInit or the next init.
     */
    public void init(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    public void unInit() {
        token = null;
        tokenSecret = null;
    }

    /**
     * Puts the app-version entry into the same map that is sent as request parameters; where a
     * method signs, it adds this entry after the hmac is computed, so the entry is not part of the
     * signed string.
     */
    private static void addInitHeaders(LinkedHashMap<String, String> params) {
        params.put(YI_HEADER_KEY, yiHeaderValue);
        L.d(TAG + "Register Syvolin header:" + yiHeaderValue);
    }

    /**
     * Same as passing token&tokenSecret explicitly, which is what most methods below do inline.
     */
    public String getHmac(LinkedHashMap<String, String> map) {
        return getHmac(map, token + "&" + tokenSecret);
    }

    /**
     * Joins the map entries in insertion order as key=value pairs separated by &, then drops the
     * leading &. For example, seq=1 then userid=42 gives seq=1&userid=42. The order of put calls
     * therefore decides the signed string, and an empty map gives an empty string. Values are
     * concatenated without escaping, so a null value appears as the text null.
     */
    protected String getHmac(LinkedHashMap<String, String> map, String tokenStr) {
        String params = "";
        for (String key : map.keySet()) {
            params = params + "&" + key + "=" + map.get(key);
        }
        // The guard keeps substring from running on an empty string when the map has no entries.
        if (params.length() > 0) {
            params = params.substring(1);
        }

        // The joined string and the key go to HmacSha1.enResult, and its return value is passed
        // back unchanged.
        String result = HmacSha1.enResult(params, tokenStr);

        L.d("hamc : " + result + "," + "params : " + params);
        return result;
    }

    /**
     * Looked up on every call rather than cached, so each request uses whatever service
     * MirrorHttpManager holds at that moment.
     */
    private MirrorAPIService getService() {
        return MirrorHttpManager.getInstance().getService();
    }

    /**
     * Generic wrapper so that compose can infer T. The transformer turns a stream of Response<T>
     * into a stream of T, so callers receive only the payload.
     */
    private <T> Observable.Transformer<Response<T>, T> applySchedulers() {
        return RetrofitUtil.applySchedulers();
    }

    /**
     * Plain concatenation with no separator added, so the relative part must begin with a slash,
     * as in /v2/users/check.
     */
    protected static String getAbsoluteUrl(String relativeUrl) {
        return BaseUrls.getBaseUrls().getMirrorBaseUrl() + relativeUrl;
    }

    /**
     * Builds the header value as android;versionCode;versionName. For versionCode 12 and
     * versionName 1.2.0 the value is android;12;1.2.0. Any exception is caught, so construction
     * never fails here, but the value is then left unset.
     */
    private void initHeaders() {
        try {
            PackageManager packageManager = UIUtils.getContext().getPackageManager();
            PackageInfo pkInfo = packageManager.getPackageInfo(UIUtils.getContext().getPackageName(),
                    0);
            String preFix = "android;";
            yiHeaderValue = preFix + pkInfo.versionCode + ";" + pkInfo.versionName;

            L.d(TAG + "Register Syvolin header:" + yiHeaderValue);
        } catch (Exception e) {
            L.d(TAG + "Get App version and code fail.");
            e.printStackTrace();
        }
    }

    /**
     * Login runs before any token exists, so no hmac is added. The password is hashed with
     * Sha256Util before sending. The account goes under the email key when RegExpUtils.checkEmail
     * accepts it, and under mobile otherwise.
     */
    public Observable<User> loginYiUserByMoblieOrEmail(String account, String password) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        String encPassword = Sha256Util.getInstance().getHmacSHA256(password);
        boolean isEmail = false;
        if (RegExpUtils.checkEmail(account)) {
            isEmail = true;
        }
        params.put("seq", "1");
        if (isEmail) {
            params.put("email", account);
        } else {
            params.put("mobile", account);
        }
        params.put("password", encPassword);

        addInitHeaders(params);
        return getService()
                .loginYiUserByMoblieOrEmail(params).compose(MirrorAPISourceData.this.applySchedulers());
    }

    /**
     * A user must already be stored in UserManager; a null user makes user.getUserid() throw
     * before any request is built.
     */
    public Observable<List<MirrorDevice>> getDeviceList() {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", "" + user.getUserid());
        String hmac = getHmac(map, token + "&" +  tokenSecret);
        // The hmac is put in last so that it is never part of its own input string.
        map.put("hmac", hmac);
        return getService()
                .getDeviceList(map).compose(applySchedulers());
    }

    /**
     * 编辑设备名字
     */
    public Observable<Object> editDeviceName(String imei, String name) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", "" + user.getUserid());
        // The user's own token is added before signing, so it is covered by the signature along
        // with imei and name.
        map.put("token", user.getToken());
        map.put("imei", imei);
        map.put("name", name);
        String hmac = getHmac(map, token + "&" +  tokenSecret);
        map.put("hmac", hmac);
        return getService()
                .editDeviceName(map).compose(applySchedulers());
    }

    /**
     * 删除设备
     */
    public Observable<Object> deleteDevice(String imei) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", "" + user.getUserid());
        map.put("token", user.getToken());
        map.put("imei", imei);
        String hmac = getHmac(map, token + "&" +  tokenSecret);
        map.put("hmac", hmac);
        return getService()
                .deleteDevice(map).compose(applySchedulers());
    }

    /**
     * 重置密码
     */
    public Observable<ResetPswBean> resetPsw(String oldPsw, String newPsw) {
        // Both passwords are hashed the same way as at login, so the server only ever sees the
        // hashed forms.
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        String encOldPassword = Sha256Util.getInstance().getHmacSHA256(oldPsw);
        String encNewPassword = Sha256Util.getInstance().getHmacSHA256(newPsw);

        map.put("seq", "1");
        map.put("userid", "" + user.getUserid());
        map.put("password", encOldPassword);
        map.put("new_password", encNewPassword);
        String hmac = getHmac(map, token + "&" +  tokenSecret);
        map.put("hmac", hmac);
        return getService()
                .resetPsw(map).compose(applySchedulers());
    }

    /**
     * 上传图像获取上传的url
     */
    public Observable<UserImgUrl> getImgUploadUrl() {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", "" + user.getUserid());
        String hmac = getHmac(map, token + "&" +  tokenSecret);
        map.put("hmac", hmac);
        return getService()
                .getImgUploadUrl(map).compose(applySchedulers());
    }

    /**
     * 上传图像和昵称到服务器
     *
     * @param img    图像文件名
     * @param name   昵称
     */
    public Observable<User> updateUserInfo(String name, String img, String mobile) {
        // Null name and img are replaced with empty strings, so the map and the signed string
        // carry name= rather than name=null.
        if (name == null) {
            name = "";
        }

        if (img == null) {
            img = "";
        }
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", "" + user.getUserid());
        map.put("name", name);
        map.put("img", img);
        String hmac = getHmac(map, token + "&" +  tokenSecret);
        map.put("hmac", hmac);
        return getService()
                .updateUserInfo(map).compose(applySchedulers());
    }

    public Observable<User> getUserInfo() {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", "" + user.getUserid());

        String hmac = getHmac(map, token + "&" +  tokenSecret);
        map.put("hmac", hmac);
        return getService()
                .getUserInfo(map).compose(applySchedulers());
    }

    /**
     * Not signed, and the url is used as given. The schedulers are applied directly instead of
     * applySchedulers, so the raw UserUploadResult is emitted without unwrapping.
     */
    public Observable<UserUploadResult> uploadUserImg(String url, RequestBody requestBody) {
        return getService()
                .uploadUserImg(url, requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取验证码
     */
    public Observable<Object> getSmsValidationCode(String moblie, String client_code, String uniqueCode) {
        // The user is not logged in at this point, so the key is mobile&client_code instead of the
        // token pair; with mobile 123 and code ab the key is 123&ab. Nulls are replaced first so
        // that the key and map hold empty strings.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (moblie == null) {
            moblie = "";
        }
        if (client_code == null) {
            client_code = "";
        }
        map.put("seq", "1");
        map.put("mobile", moblie);
        map.put("client_code", client_code);
        map.put("uniqueCode", uniqueCode);
        String hmac = getHmac(map, moblie + "&" +  client_code);
        map.put("hmac", hmac);

        // The version entry goes in after signing, as in login.
        addInitHeaders(map);
        return getService()
                .getSmsValidationCode(map).compose(applySchedulers());
    }

    /**
     * No hmac is computed. AppUtil.isChinaApp chooses the path: mobile registration with an SMS
     * code, or email registration with account, email, client_code and uniqueCode. Null inputs are
     * replaced with empty strings before the password is hashed.
     */
    public Observable<Object> userRegister(String nickName, String account, String smsCode, String password,
                                           String clientCode, String uniqueCode) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        if (account == null) {
            account = "";
        }
        if (smsCode == null) {
            smsCode = "";
        }
        if (nickName == null) {
            nickName = "";
        }
        if (password == null) {
            password = "";
        }
        if (uniqueCode == null) {
            uniqueCode = "";
        }

        String encPassword = Sha256Util.getInstance().getHmacSHA256(password);

        map.put("seq", "1");
        map.put("name", nickName);
        // The language comes from AppConfig rather than from a parameter.
        map.put("language", AppConfig.getAppLanguage());
        map.put("password", encPassword);

        if (AppUtil.isChinaApp()) {
            map.put("sms_code", smsCode);
            map.put("mobile", account);
            return getService()
                    .userRegisterByMobile(map).compose(applySchedulers());
        } else {
            // email
            map.put("account", account);
            map.put("email", account);
            map.put("client_code", clientCode);
            map.put("uniqueCode", uniqueCode);
            return getService()
                    .userRegisterByEmail(map).compose(applySchedulers());
        }
    }

    /*
     * 验证邮箱
     * */
    public Observable<Object> resendEmail(String email, String password) {
        // Sends only the email and the hashed password, with no seq and no hmac.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        String encPassword = Sha256Util.getInstance().getHmacSHA256(password);

        map.put("email", email);
        map.put("password", encPassword);
        return getService()
                .resendEmail(map).compose(applySchedulers());
    }

    /**
     * Sends the given mobile and SMS code, with an empty name and seq 1, to the same service
     * method that userRegister uses for email registration; null inputs become empty strings.
     */
    public Observable<Object> userRegisterByEmail(String moblie, String smsCode, String password, String language) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        if (moblie == null) {
            moblie = "";
        }
        if (smsCode == null) {
            smsCode = "";
        }
        if (password == null) {
            password = "";
        }

        if (language == null) {
            language = "";
        }

        String encPassword = Sha256Util.getInstance().getHmacSHA256(password);

        map.put("sms_code", smsCode);
        map.put("language", language);
        map.put("password", encPassword);

        map.put("mobile", moblie);
        map.put("name", "");

        map.put("seq", "1");
        return getService()
                .userRegisterByEmail(map).compose(applySchedulers());
    }

    /**
     * Returned without schedulers or unwrapping, so the caller must choose threads and read the
     * raw body.
     */
    public Observable<ResponseBody> getValidationCode() {
        return getService()
                .getValidationCode();
    }

    /**
     * 请求忘记密码，发验证码
     */
    public Observable<Object> requestResetPasswordByEmailOrMobile(boolean isMobile, String emailOrMobile, String code, String uniqueCode) {

        // seq and the account go in first and client_code and uniqueCode after them, which fixes
        // the order of the signed string on the mobile path.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");

        if (isMobile) {
            map.put("mobile", emailOrMobile);
        } else {
            map.put("email", emailOrMobile);
        }

        map.put("client_code", code);
        map.put("uniqueCode", uniqueCode);
        // Only the mobile path is signed, keyed by number&code; the email path is sent without an
        // hmac.
        if (isMobile) {
            String hmac = getHmac(map, emailOrMobile + "&" +  code);
            map.put("hmac", hmac);
        }

        return getService()
                .requestResetPasswordByEmailOrMobile(map).compose(applySchedulers());
    }

    /**
     * 重置密码
     */
    public Observable<Object> resetUserPasswordByEmailOrMobile(boolean isMobile, String emailOrMobile, String password, String emailCode) {
        // The code argument is sent under the key code; no hmac is added.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        if (isMobile) {
            map.put("mobile", emailOrMobile);
        } else {
            map.put("email", emailOrMobile);
        }
        String encPassword = Sha256Util.getInstance().getHmacSHA256(password);
        map.put("password", encPassword);
        map.put("code", emailCode);
        return getService()
                .resetUserPasswordByEmailOrMobile(map).compose(applySchedulers());
    }

    /**
     * 验证Token和Tokensecret是否有效
     */
    public Observable<Object> checkToken(int userid) {
        // Uses the userid passed in rather than the one in UserManager, and signs with the stored
        // token pair.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        map.put("seq", "1");
        map.put("userid", "" + userid);
        String hmac = getHmac(map, token + "&" +  tokenSecret);
        map.put("hmac", hmac);

        String url = getAbsoluteUrl("/v2/users/check");
        return getService()
                .checkToken(map).compose(applySchedulers());
    }

    /**
     * 绑定设备
     */
    public Observable<MirrorDevice> bindDevice(String key) {
        // The bind key comes from the caller and is signed together with the user's id and token.
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", "" + user.getUserid());
        map.put("token", user.getToken());
        map.put("key", key);
        String hmac = getHmac(map, token + "&" +  tokenSecret);
        map.put("hmac", hmac);

        return getService()
                .bindDevice(map).compose(applySchedulers());
    }

    /**
     * The dates are sent as decimal strings of the longs. applySchedulers is not used, so the
     * ResponseExtra wrapper reaches the subscriber intact.
     */
    public Observable<ResponseExtra<List<StrokeItem>>> fetchStroke(long startDate, long endDate) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", "" + user.getUserid());
        map.put("imei", user.getCurDeviceImei());
        map.put("startDate", startDate + "");
        map.put("endDate", endDate + "");

        String hmac = getHmac(map, token + "&" +  tokenSecret);
        map.put("hmac", hmac);

        return getService()
                .fetchStroke(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Signs only seq and imei; no user id is included.
     */
    public Observable<DevicePassword> getDevicePsw(String imei) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        map.put("seq", "1");
        map.put("imei", imei);
        String hmac = getHmac(map, token + "&" +  tokenSecret);
        map.put("hmac", hmac);

        return getService()
                .getDevicePsw(map).compose(applySchedulers());
    }

    /**
     * Uses the same map layout as fetchStroke but goes through applySchedulers, so only the record
     * list is emitted.
     */
    public Observable<ArrayList<CarRecord>> fetchDayRecords(long startDate, long endDate) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", "" + user.getUserid());
        map.put("imei", user.getCurDeviceImei());
        map.put("startDate", startDate + "");
        map.put("endDate", endDate + "");
        String hmac = getHmac(map, token + "&" +  tokenSecret);
        map.put("hmac", hmac);
        return getService()
                .fetchDayRecords(map).compose(applySchedulers());
    }

    /**
     * A negative driveId sends an empty id, so -1 gives id= and 7 gives id=7. forceCache is passed
     * to the service method and is not part of the map or the signature.
     */
    public Observable<DriveInfo> fetchDriveInfo(boolean forceCache, int driveId) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", "" + user.getUserid());
        map.put("imei", user.getCurDeviceImei());

        if (driveId >= 0) {
            map.put("id", "" + driveId);
        } else {
            map.put("id", "");
        }

        String hmac = getHmac(map, token + "&" +  tokenSecret);
        map.put("hmac", hmac);
        return getService()
                .fetchDriveInfo(forceCache, map).compose(applySchedulers());
    }

    /**
     * 获取微信Access Token
     */
    public Observable<Response<ResponseBody>> getWXAccessToken(String url) {
        // Fetches an absolute url without signing; the Response wrapper is kept for the caller to
        // inspect.
        return getService()
                .getWXAccessToken(url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 第三方登录
     */
    public Observable<Response<User>> thirdPlatformLogin(String code, String loginType) {
        // Sends only code and loginType, with no seq or hmac, and keeps the Response wrapper.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("loginType", loginType);

        return getService()
                .thirdPartLogin(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 查询车检API
     */
    public Observable<CarDetail> getCarConditionInfo() {
        // Signs seq, userid and the imei of the user's current device.
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", "" + user.getUserid());
        map.put("imei", user.getCurDeviceImei());
        String hmac = getHmac(map, token + "&" +  tokenSecret);
        map.put("hmac", hmac);

        return getService()
                .getCarConditionInfo(map).compose(applySchedulers());
    }

    /**
     * 综合评价接口
     */
    public Observable<TotalDriverInfo> getTotalDriverInfo(boolean fromCache) {
        // fromCache is passed to the service method and is not signed.
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", "" + user.getUserid());
        map.put("imei", user.getCurDeviceImei());
        String hmac = getHmac(map, token + "&" +  tokenSecret);
        map.put("hmac", hmac);

        return getService()
                .getTotalDriver(fromCache, map).compose(applySchedulers());
    }

    /**
     * 消息通知接口
     */
    // type: 0 sends an empty type (all); other values are sent as type - 1
    public Observable<ArrayList<Notification>> loadNotifications(int type, String time) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", "" + user.getUserid());
        map.put("imei", user.getCurDeviceImei());
        // time is put in before type, so it comes first in the signed string; with type 3 the map
        // carries type=2.
        map.put("time", time);
        if (type > 0) {
            map.put("type", String.valueOf(type - 1));
        } else {
            map.put("type", "");
        }

        String hmac = getHmac(map, token + "&" +  tokenSecret);
        map.put("hmac", hmac);

        return getService()
                .loadNotifications(map).compose(applySchedulers());
    }

    /**
     * notification tag calendar data
     */
    public Observable<Object> loadEventsByDate(String startDate, String endDate) {
        // The two strings are sent as given under startMonth and endMonth.
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", "" + user.getUserid());
        map.put("imei", user.getCurDeviceImei());
        map.put("startMonth", startDate);
        map.put("endMonth", endDate);
        String hmac = getHmac(map, token + "&" +  tokenSecret);
        map.put("hmac", hmac);
        return getService()
                .loadEventsByDate(map).compose(applySchedulers());
    }

    /**
     * 删除通知
     */
    public Observable<Object> deleteNotification(String eventid) {
        // Signs userid and eventid without imei; markNotification below builds the identical map.
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", "" + user.getUserid());
        map.put("eventid", eventid);
        String hmac = getHmac(map, token + "&" +  tokenSecret);
        map.put("hmac", hmac);
        return getService()
                .deleteNotification(map).compose(applySchedulers());
    }

    /**
     * 标记已读通知
     */
    public Observable<Object> markNotification(String eventid) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("seq", "1");
        map.put("userid", "" + user.getUserid());
        map.put("eventid", eventid);
        String hmac = getHmac(map, token + "&" +  tokenSecret);
        map.put("hmac", hmac);
        return getService()
                .markNotification(map).compose(applySchedulers());
    }

    /**
     * 获取内置H5页面url
     */
    public String getNativeWebUrl(String urlKey) {
        // Not signed. Both the current user and the current device must be non-null, or the getter
        // chain throws.
        String baseUrl = BaseUrls.getBaseUrls().getMirrorBaseUrl() + urlKey +
                "?userid=" + UserManager.getInstance().getUser().getUserid() +
                "&imei=" + CameraDeviceManager.getInstance().getCurrentDevice().realmGet$deviceSn();

        return baseUrl;
    }

    /**
     * Appends each extra as &key=value after the base query, without encoding. Extras a=1 then b=2
     * add &a=1&b=2, and an empty map leaves the base url unchanged.
     */
    public String getNativeWebUrlWithParams(String urlKey, LinkedHashMap<String, String> extras) {
        String url = "";
        for (String key : extras.keySet()) {
            url = url + "&" + key + "=" + extras.get(key);
        }
        return getNativeWebUrl(urlKey) + url;
    }

}
