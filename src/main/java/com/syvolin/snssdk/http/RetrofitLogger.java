package com.syvolin.snssdk.http;

import com.syvolin.snssdk.utils.L;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs each request line under the given tag and, when enabled, the response status, time and
 * text body. maxBodyLength caps how many bytes of a body are logged; a negative value logs the
 * whole body.
 */
public class RetrofitLogger implements Interceptor {
    /**
     * Cap used by the two-argument constructor.
     */
    private static final int DEFAULT_MAX_BODY_LENGTH = 64 * 1024;

    private final String tag;
    private final boolean logResponse;
    private final int maxBodyLength;

    public RetrofitLogger(String tag, boolean logResponse) {
        this(tag, logResponse, DEFAULT_MAX_BODY_LENGTH);
    }

    public RetrofitLogger(String tag, boolean logResponse, int maxBodyLength) {
        this.tag = tag;
        this.logResponse = logResponse;
        this.maxBodyLength = maxBodyLength;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        L.d(tag, "--> " + request.method() + " " + request.url());
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            L.d(tag, "<-- HTTP FAILED: " + e);
            throw e;
        }
        if (logResponse) {
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
            L.d(tag, "<-- " + response.code() + " " + response.request().url() + " (" + tookMs + "ms)");
            ResponseBody body = response.body();
            // Only text bodies are read, through a peeked copy, so the caller still gets the whole
            // body; downloads and images are left alone.
            if (body != null && isText(body.contentType())) {
                long limit = maxBodyLength < 0 ? Long.MAX_VALUE : maxBodyLength;
                L.d(tag, response.peekBody(limit).string());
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
