/*
 * Fetches raw bytes from the backend over the shared OkHttp client and turns them into model
 * objects, with a cache for the square screens. The network methods block on the calling thread
 * and return the whole body. The parse methods decode it with the platform default charset and
 * check a status field, and each family has its own success value: the string "20000" for
 * firmware, agreement and edog replies, the integer 1 for splash ads, and 200 for the square data
 * and video lists. Square replies are stored verbatim in CachePreferenceUtil under Constants keys,
 * and only after the parser accepts them. The cache readers reparse that stored text.
 */
package com.syvolin.car.camera.utils;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.model.AgreementInfo;
import com.syvolin.car.camera.model.CarouselData;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.car.camera.model.HttpVideoInfo;
import com.syvolin.car.camera.model.SquareAllData;
import com.syvolin.car.camera.model.SquareTypeInfoData;
import com.syvolin.carcamerabase.model.ADInfo;
import com.syvolin.carcamerabase.model.EdogInfo;
import com.syvolin.carcamerabase.utils.L;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.exceptions.Exceptions;

public class SquareLiftHelper {

    /**
     * Builds a plain GET and runs it synchronously with execute, so Android forbids calling it on
     * the main thread. The whole body is read into memory, and the HTTP status is not inspected,
     * so a rejected reply is left to the parsers.
     */
    public static byte[] getResponseBody(String requestUrl) {
        try {
            Request request = new Request.Builder()//
                    .url(requestUrl)//
                    .build();
            Call call = URLHttpClient.getClient().newCall(request);
            Response response = call.execute();
            return response.body().bytes();
        } catch (Throwable throwable) {
            // Exceptions.propagate rethrows runtime exceptions and errors as they are and wraps
            // checked ones such as IOException in a RuntimeException, so callers always see an
            // unchecked failure.
            throw rx.exceptions.Exceptions.propagate(throwable);
        }
    }

    /**
     * post请求
     */
    public static byte[] postRequest(String url, Map<String, String> param) {
        // Each map entry becomes one field of a URL-form-encoded body, in the map's iteration
        // order.
        Set<String> keys = param.keySet();
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : keys) {
            formBuilder.add(key, param.get(key));
        }
        RequestBody formBody = formBuilder.build();
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
            Call call = URLHttpClient.getClient().newCall(request);
            Response response = call.execute();
            return response.body().bytes();
        } catch (Throwable throwable) {
            throw rx.exceptions.Exceptions.propagate(throwable);
        }
    }

    public static FirmwareInfo getFirmwareInfoFromResponse(byte[] data) {
        String response = new String(data);
        return getFirmwareInfo(response);
    }

    public static EdogInfo getEdogInfoFromResponse(byte[] data) {
        String response = new String(data);
        // The raw edog reply is logged before parsing, so it is visible even when parsing throws.
        Log.e("EDOG_REQUEST_RESPONSE",response);
        return getEdogInfo(response);
    }

    public static AgreementInfo getAgreementInfoFromResponse(byte[] data) {
        String response = new String(data);
        return getAgreementInfo(response);
    }

    //上传log文件
    @NonNull
    public static String uploadFile(String url,File file){
        L.d(url);
        // The file is sent as the raw PUT body with no media type, and the reply body is returned
        // as text. Only IOException is caught, and it is rethrown unchecked.
        Request request = new Request.Builder()//
                .url(url)//
                .put(RequestBody.create(null,file))
                .build();
        Call call = URLHttpClient.getClient().newCall(request);
        Response response;
        try {
            response = call.execute();
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            throw rx.exceptions.Exceptions.propagate(e);
        }
    }

    //APP协议数据解析升级
    private static AgreementInfo getAgreementInfo(String firmwareInfo) {
        try {
            JSONObject jsonRoot = new JSONObject(firmwareInfo);
            AgreementInfo infoObtained = null;
            // Returns null unless code reads as "20000". optString also turns a numeric 20000 into
            // that string, so {"code":20000,"newversion":5} yields newversion 5 and newversion_us
            // 0, because a missing int defaults to 0.
            String resultCode = jsonRoot.optString("code");
            if (resultCode.equals("20000")) {
                infoObtained = new AgreementInfo();
                infoObtained.newversion = jsonRoot.optInt("newversion");
                infoObtained.newversion_us = jsonRoot.optInt("newversion_us");
            }
            return infoObtained;
        } catch (Exception e) {
            e.printStackTrace();
            throw rx.exceptions.Exceptions.propagate(e);
        }
    }

    // 固件升级数据解析
    private static FirmwareInfo getFirmwareInfo(String firmwareInfo) {
        try {
            JSONObject jsonRoot = new JSONObject(firmwareInfo);
            FirmwareInfo infoObtained = null;
            String resultCode = jsonRoot.optString("code");
            // Each field is copied as text, and a missing key becomes the empty string rather than
            // null. code is copied too, so it is "20000" in every returned object.
            if (resultCode.equals("20000")) {
                infoObtained = new FirmwareInfo();
                infoObtained.originMd5Code = jsonRoot.optString("originMd5Code");
                infoObtained.code = jsonRoot.optString("code");
                infoObtained.firmwareCode = jsonRoot.optString("firmwareCode");
                infoObtained.uploadTime = jsonRoot.optString("uploadTime");
                infoObtained.firmwareUrl = jsonRoot.optString("firmwareUrl");
                infoObtained.firmwareMemo = jsonRoot.optString("firmwareMemo");
                infoObtained.md5Code = jsonRoot.optString("md5Code");
                infoObtained.hardwareCode = jsonRoot.optString("hardwareCode");
            }
            return infoObtained;
        } catch (Exception e) {
            e.printStackTrace();
            throw rx.exceptions.Exceptions.propagate(e);
        }
    }

    /* Edog数据解析 */
    public static EdogInfo getEdogInfo(String firmwareInfo) {
        try {
            JSONObject jsonRoot = new JSONObject(firmwareInfo);
            EdogInfo infoObtained = null;
            String resultCode = jsonRoot.optString("code");
            if (resultCode.equals("20000")) {
                // Null comes back in each failing case: a code other than "20000", no payload
                // object, a count of zero or below (a missing count reads as 0), or no result
                // object.
                JSONObject payload = jsonRoot.optJSONObject("payload");
                if(payload != null){
                    int count=jsonRoot.optJSONObject("payload").optInt("count");
                    if(count<=0) return infoObtained;//服务器没有返回数据
                }
                if (payload == null) return infoObtained;
                JSONObject info = payload.optJSONObject("result");
                if (info == null) return infoObtained;
                // The result keys land in differently named setters: md5Code goes to
                // originMd5Code, url to downloadUrl and updatedAt to updateTime.
                infoObtained = new EdogInfo();
                infoObtained.realmSet$name(info.optString("name"));
                infoObtained.realmSet$size(info.optString("size"));
                infoObtained.realmSet$originMd5Code(info.optString("md5Code"));
                infoObtained.realmSet$downloadUrl(info.optString("url"));
                infoObtained.realmSet$updateTime(info.optString("updatedAt"));
            }
            return infoObtained;
        } catch (Exception e) {
            e.printStackTrace();
            throw rx.exceptions.Exceptions.propagate(e);
        }
    }

    /* splash 信息 */
    public static List<ADInfo> getADInfo(byte[] data){
        try {
            JSONObject responseInfo = new JSONObject(new String(data));
            int resultCode = responseInfo.optInt("code");
            List<ADInfo> result = null;
            // Any code other than 1 returns null. Gson fills the list from the result array, and
            // the anonymous TypeToken subclass keeps the ArrayList<ADInfo> element type.
            if(resultCode == 1){
                Gson gson = new Gson();

                JSONArray array = responseInfo.optJSONArray("result");
                String resultStr = array.toString();
                result = gson.fromJson(resultStr,
                        new TypeToken<ArrayList<ADInfo>>() {}.getType());
            }
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            throw rx.exceptions.Exceptions.propagate(e);
        }
    }

    /* 广场视频列表 (最新影片 / 分类视频): {"code":200,"list":[{...HttpVideoInfo...}]} */
    public static ArrayList<HttpVideoInfo> getHttpVideoInfo(byte[] data) {
        try {
            // Unlike the cache reader, this rethrows parse failures, while a non-200 code gives
            // null.
            return parseHttpVideoInfo(new String(data));
        } catch (Exception e) {
            e.printStackTrace();
            throw rx.exceptions.Exceptions.propagate(e);
        }
    }

    /**
     * Only a response that parses with code 200 is kept, so a failed request leaves the last
     * good list in the cache.
     */
    public static void saveHttpVideoInfoToCache(byte[] data) {
        String response = new String(data);
        try {
            // A code-200 reply with no list still parses to an empty list and so is cached.
            // Malformed JSON is caught here and leaves the cache untouched.
            if (parseHttpVideoInfo(response) != null) {
                CachePreferenceUtil.getInstance().setCache(Constants.SQUARE_LAST_VIDEO, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument only starts the chain. Null when nothing usable is cached.
     */
    public static ArrayList<HttpVideoInfo> getHttpVideoInfoFromCache(Object trigger) {
        try {
            // The stored text is reparsed on every call rather than kept in memory.
            String cache = CachePreferenceUtil.getInstance().getCache(Constants.SQUARE_LAST_VIDEO);
            if (cache == null || cache.isEmpty()) {
                return null;
            }
            return parseHttpVideoInfo(cache);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * There are three outcomes. A code other than 200 gives null (a missing code reads as 0). A
     * missing list, or a null from Gson, gives an empty list. Otherwise the deserialized list
     * comes back. For example, {"code":200} gives an empty list and {"code":500,"list":[{}]} gives
     * null. JSON syntax errors throw to the caller.
     */
    private static ArrayList<HttpVideoInfo> parseHttpVideoInfo(String response) throws Exception {
        JSONObject responseInfo = new JSONObject(response);
        if (responseInfo.optInt("code") != 200) {
            return null;
        }
        JSONArray array = responseInfo.optJSONArray("list");
        if (array == null) {
            return new ArrayList<>();
        }
        ArrayList<HttpVideoInfo> result = new Gson().fromJson(array.toString(),
                new TypeToken<ArrayList<HttpVideoInfo>>() {}.getType());
        return result != null ? result : new ArrayList<HttpVideoInfo>();
    }

    /* 广场首页: {"code":200,"carouselList":[{...CarouselData...}],"typeList":[{...SquareTypeInfoData...}]} */
    public static SquareAllData getSquareAllDataFromResponse(byte[] data) {
        String response = new String(data);
        try {
            SquareAllData result = parseSquareAllData(response);
            // The caller saves nothing itself, so a good response is cached here.
            if (result != null) {
                // The raw text is cached, not the object, so getSquareAllDataFromCache rebuilds it
                // through the same parser.
                CachePreferenceUtil.getInstance().setCache(Constants.SQUARE_ALL_DATA, response);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw rx.exceptions.Exceptions.propagate(e);
        }
    }

    /**
     * Never throws, because the caller's subscription has no error handler. Null when nothing
     * usable is cached.
     */
    public static SquareAllData getSquareAllDataFromCache(Object trigger) {
        try {
            String cache = CachePreferenceUtil.getInstance().getCache(Constants.SQUARE_ALL_DATA);
            if (cache == null || cache.isEmpty()) {
                return null;
            }
            return parseSquareAllData(cache);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Both lists are non-null in the result, since the caller adds them to its own lists.
    private static SquareAllData parseSquareAllData(String response) throws Exception {
        JSONObject responseInfo = new JSONObject(response);
        if (responseInfo.optInt("code") != 200) {
            return null;
        }
        Gson gson = new Gson();
        ArrayList<CarouselData> carouselList = null;
        // Each list is read on its own, so {"code":200,"typeList":[{}]} yields an empty carousel
        // list and one type entry.
        JSONArray carouselArray = responseInfo.optJSONArray("carouselList");
        if (carouselArray != null) {
            carouselList = gson.fromJson(carouselArray.toString(),
                    new TypeToken<ArrayList<CarouselData>>() {}.getType());
        }
        ArrayList<SquareTypeInfoData> typeList = null;
        JSONArray typeArray = responseInfo.optJSONArray("typeList");
        if (typeArray != null) {
            typeList = gson.fromJson(typeArray.toString(),
                    new TypeToken<ArrayList<SquareTypeInfoData>>() {}.getType());
        }
        return new SquareAllData(carouselList != null ? carouselList : new ArrayList<CarouselData>(),
                typeList != null ? typeList : new ArrayList<SquareTypeInfoData>());
    }
}
