/*
 * Lets download progress be watched: source() wraps the delegate's source once in a counting
 * ForwardingSource and caches the buffered result. Each read then reports the running byte total
 * together with the delegate's content length, which is -1 when the length is unknown.
 */
package com.syvolin.snssdk.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a response body and reports the bytes read to the listener; done comes with the end of
 * the stream.
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final HttpProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, HttpProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and reused, so every caller reads through the same counter instead of
        // restarting it at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(counting(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source counting(Source source) {
        return new ForwardingSource(source) {
            private long totalRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // The count grows by what each call actually read, which can be less than
                // byteCount.
                long read = super.read(sink, byteCount);
                // -1 marks the end of the body.
                totalRead += read != -1 ? read : 0;
                if (listener != null) {
                    // A 1000-byte body read as 600, then 400, then -1 reports (600, 1000, false),
                    // (1000, 1000, false) and (1000, 1000, true).
                    listener.update(totalRead, responseBody.contentLength(), read == -1);
                }
                return read;
            }
        };
    }
}
