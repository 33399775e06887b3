package com.syvolin.snssdk.http;

import com.syvolin.snssdk.utils.L;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * Hands on the whole response text; callers read code and result themselves. Only an expired
 * session (code 50104 or 50105) is turned into SessionExpiredException.
 */
public class TransformerString implements Func1<ResponseBody, String> {
    public static final int BAD_TOKEN = 50104;
    public static final int NO_TOKEN = 50105;

    @Override
    public String call(ResponseBody responseBody) {
        String result;
        try {
            // OkHttp bodies can be read only once. This consumes the whole body into memory.
            result = responseBody.string();
        } catch (IOException e) {
            L.d("http result io failed ");
            throw Exceptions.propagate(e);
        }
        L.d("result = " + result);
        try {
            // Non-numeric codes such as "A00000" read as 0 and pass through.
            int code = new JSONObject(result).optInt("code", 0);
            if (code == BAD_TOKEN || code == NO_TOKEN) {
                throw new SessionExpiredException("session expired");
            }
        } catch (JSONException e) {
            // Not a JSON object: passed on as it is.
        }
        return result;
    }
}
