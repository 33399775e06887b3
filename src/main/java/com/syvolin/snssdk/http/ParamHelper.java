/*
 * Builds request parameters and the Authorization header for the server. Every form body and
 * parameter string gets a "v" version parameter. Parameter strings are sorted by key so that the
 * same map always gives the same text. addAuth signs date, method and URI with HMAC-SHA1 keyed by
 * the login user's token secret, then Base64-encodes the token together with that signature into
 * the header.
 */
package com.syvolin.snssdk.http;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.constants.HttpConstant;
import com.syvolin.snssdk.utils.Base64;
import com.syvolin.snssdk.utils.HmacSha1;
import com.syvolin.snssdk.utils.L;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Request;

public class ParamHelper {

    public static String getDate() {
        // Gives the week-day prefix followed by Date.toGMTString output, in the form "d MMM yyyy
        // HH:mm:ss GMT".
        return HttpConstant.getWeekDay() + ", " + new Date(System.currentTimeMillis()).toGMTString();
    }

    public static FormBody.Builder getFormBodyBuilder() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("v", HttpConstant.version);
        return builder;
    }

    public static FormBody.Builder getFormBodyBuilder(HashMap<String, String> map) {
        FormBody.Builder builder = getFormBodyBuilder();
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            // Entries are added in HashMap iteration order, after "v", so their order in the form
            // is not fixed.
            builder.add(key, map.get(key));
        }
        return builder;
    }

    public static String getQueryString(HashMap<String, String> map) {
        return getParamString(map, true);
    }

    public static String getFormString(HashMap<String, String> map) {
        return getParamString(map, false);
    }

    private static String getParamString(HashMap<String, String> map, boolean encode) {
        // This writes "v" into the caller's map, so the map is changed after the call, and there
        // is always at least one key.
        map.put("v", HttpConstant.version);
        Object[] keyArray = map.keySet().toArray();
        // Keys sort in String natural order. For example {b=2, a="x y"} gives
        // "a=x+y&b=2&v=<version>" when encoded.
        Arrays.sort(keyArray);
        StringBuilder builder = new StringBuilder();
        for (Object o : keyArray) {
            String key = (String) o;
            builder.append(key);
            builder.append("=");
            if (encode) {
                // Only values are encoded, with the platform default charset, so a space becomes
                // "+". Keys are added as they are.
                builder.append(URLEncoder.encode(map.get(key)));
            } else {
                builder.append(map.get(key));
            }
            builder.append("&");
        }
        if (keyArray.length > 0) {
            // Drops the trailing "&" left by the loop.
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * 服务器的认证信息，在请求Header的Authorization字段
     */
    public static void addAuth(String date, String requestMethod, String requestURI, Request.Builder builder) {
        String signature = getSignature(date, requestMethod, requestURI);
        // Relies on there being a current login user, whose token goes into the header next to the
        // signature.
        String authorization = Base64.encodeStr("token=" + YiSnsSdk.getUserManager().getLoginUser().token + "&signature=" + signature);
        builder.addHeader("Authorization", authorization);
    }


    public static String getSignature(String date, String requestMethod, String requestURI) {
        String signStr = date + requestMethod + requestURI;
        String tokensecret = YiSnsSdk.getUserManager().getLoginUser().tokenSecret;
        // The newlines are stripped so that the signature stays on a single line inside the header
        // value.
        String signature = HmacSha1.hmac_sha1(tokensecret, signStr).replaceAll("\n", "");
        L.d("Header-->date : " + date + "--requestMethod : " + requestMethod + "--requestURI : " + requestURI);
        return signature;
    }


}
