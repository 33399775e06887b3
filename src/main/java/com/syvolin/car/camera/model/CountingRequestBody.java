/*
 * Wraps an OkHttp request body so that each chunk written to the network is counted and passed to
 * a Listener along with the total length. writeTo places a CountingSink between the real sink and
 * an Okio buffer, and the wrapped body writes into that buffer.
 */
package com.syvolin.car.camera.model;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports how many of its bytes have been written. The file is the one
 * being uploaded; its length is used when the wrapped body does not know its own.
 */
public class CountingRequestBody extends RequestBody {

    public interface Listener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }

    private final File file;
    private final RequestBody delegate;
    private final Listener listener;

    public CountingRequestBody(File file, RequestBody delegate, Listener listener) {
        this.file = file;
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        // The wrapped body's own length is used first. A negative value or an IOException falls
        // back to the file size, and with no file the result is -1, meaning unknown.
        try {
            long length = delegate.contentLength();
            if (length >= 0) {
                return length;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file != null ? file.length() : -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        CountingSink countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // Flushing pushes the bytes still held in the Okio buffer into the counting sink. Without
        // it, the last chunk would be neither sent nor reported.
        bufferedSink.flush();
    }

    private final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;
        /**
         * Read once, when writeTo creates this sink, so every report in one write uses the same
         * total. A new writeTo call starts counting from zero again.
         */
        private final long total = contentLength();

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            if (listener != null) {
                listener.onRequestProgress(bytesWritten, total);
            }
        }
    }
}
