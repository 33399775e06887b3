package com.syvolin.carcamerabase.http;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs each request line and, when enabled, the response status, time and text body.
 */
public class RetrofitLogger implements Interceptor {
    /**
     * Longest body text logged; larger bodies are cut to this many bytes.
     */
    private static final long MAX_LOGGED_BODY = 64 * 1024;

    private final String tag;
    private final boolean logResponse;

    public RetrofitLogger(String tag, boolean logResponse) {
        this.tag = tag;
        this.logResponse = logResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, "--> " + request.method() + " " + request.url());
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(tag, "<-- HTTP FAILED: " + e);
            throw e;
        }
        if (logResponse) {
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
            Log.d(tag, "<-- " + response.code() + " " + response.request().url() + " (" + tookMs + "ms)");
            ResponseBody body = response.body();
            // Only text bodies are read, and only through a peeked copy, so the caller still gets
            // the whole body; downloads and images are left untouched.
            if (body != null && isText(body.contentType())) {
                Log.d(tag, response.peekBody(MAX_LOGGED_BODY).string());
            }
        }
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml");
    }
}
