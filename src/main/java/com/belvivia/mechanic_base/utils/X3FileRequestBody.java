/*
 * Wraps another request body, passing on its content type and length, and counts the bytes of its
 * upload. writeTo puts a counting sink between the wrapped body and the real sink and reports the
 * running total after each chunk.
 */
package com.belvivia.mechanic_base.utils;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps an upload body and reports how many of its bytes have been written, after every chunk,
 * on the thread that writes the request.
 */
public class X3FileRequestBody extends RequestBody {

    public interface LoadingListener {
        void onProgress(long currentLength, long contentLength);
    }

    private final RequestBody requestBody;
    private final LoadingListener loadingListener;

    public X3FileRequestBody(RequestBody requestBody, LoadingListener loadingListener) {
        this.requestBody = requestBody;
        this.loadingListener = loadingListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        // Read once per write; a body that does not know its length may report -1, which the
        // listener gets unchanged.
        final long contentLength = contentLength();
        Sink countingSink = new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(@NonNull Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Counted after the write succeeds; a new sink per writeTo call means a repeated
                // write starts again from 0.
                written += byteCount;
                if (loadingListener != null) {
                    loadingListener.onProgress(written, contentLength);
                }
            }
        };
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        requestBody.writeTo(bufferedSink);
        // Without this flush the bytes still buffered would not reach the counting sink, so the
        // last progress would fall short of contentLength.
        bufferedSink.flush();
    }
}
