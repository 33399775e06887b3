/*
 * Counts bytes as the caller reads the wrapped body. source wraps the original source once in a
 * ForwardingSource that adds each read's size to a running total and calls the listener after
 * every read, including the final read that returns -1.
 */
package com.syvolin.carcamerabase.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a response body and reports to the listener after every read of its source.
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final HttpProgressListener listener;
    /**
     * Built on the first call and reused, so all reads go through one counting source and one
     * running total.
     */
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
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(countingSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source countingSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // Example: a 10000-byte body read as 8192 and 1808 bytes, then -1, reports (8192,
                // 10000, false), (10000, 10000, false) and (10000, 10000, true).
                long bytesRead = super.read(sink, byteCount);
                // read returns -1 at the end of the body, which is reported as done.
                boolean done = bytesRead == -1;
                if (!done) {
                    totalBytesRead += bytesRead;
                }
                if (listener != null) {
                    // The length comes from the wrapped body and may be -1 when it is unknown.
                    listener.update(totalBytesRead, responseBody.contentLength(), done);
                }
                return bytesRead;
            }
        };
    }
}
