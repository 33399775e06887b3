/*
 * Rx map step that turns a raw response body into one typed object. It works like TransformMap,
 * but on success it parses the "result" field itself with fastjson. Codes 50104 and 50105 throw
 * SessionExpiredException, which HttpResultSubscriber routes to onSessionExpired. Any other code,
 * and any JSON or IO failure, ends as HttpException.
 */
package com.syvolin.snssdk.http;

import com.alibaba.fastjson.JSON;
import com.syvolin.snssdk.utils.L;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;

public class TransformerObject<T> implements Func1<ResponseBody, T> {
    public static final int SUCCESS = 1;
    public static final int BAD_TOKEN = 50104;
    public static final int NO_TOKEN = 50105;

    private Class entityClass;

    public TransformerObject(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    @Override
    public T call(ResponseBody responseBody) {
        try {
            String result = responseBody.string();
            L.d("result = " + result);
            JSONObject json = new JSONObject(result);
            // Without a numeric code the value is -1, so the response is treated as a failure.
            int code = json.optInt("code", -1);
            if (code == BAD_TOKEN || code == NO_TOKEN) {
                throw new SessionExpiredException("session expired");
            } else if (code == SUCCESS) {
                // optString returns "" when result is absent.
                return (T) JSON.parseObject(json.optString("result"), entityClass);
            } else {
                throw new HttpException();
            }
        } catch (JSONException e) {
            L.d("http result parse failed " + e.toString());
        } catch (IOException e) {
            L.d("http result io failed ");
        }
        // Parse and IO failures are logged and then reported to the stream as HttpException.
        throw new HttpException();
    }
}
