/*
 * Wraps an OkHttp RequestBody so that writing it reports progress. writeTo routes the wrapped
 * body's bytes through a ForwardingSink, which counts them and calls the ProgressListener with the
 * running total, the content length and the task id. Length and media type come straight from the
 * wrapped body.
 */
package com.huawei.ascf.api.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 进度显示封装类
 *
 */
public class ProgressRequestBody extends RequestBody {
    private BufferedSink bufferedSink;
    
    private final RequestBody body;
    
    private final ProgressListener listener;
    
    private String taskId;
    
    ProgressRequestBody(RequestBody body, ProgressListener listener, String taskId) {
        this.body = body;
        this.listener = listener;
        this.taskId = taskId;
    }
    
    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }
    
    @Override
    public MediaType contentType() {
        return body.contentType();
    }
    
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each writeTo builds a new counting sink, so a repeated write counts from zero again.
        bufferedSink = Okio.buffer(wrapSink(sink));
        body.writeTo(bufferedSink);
        // The flush pushes the last buffered bytes through the counting sink, so they are reported
        // before writeTo returns.
        bufferedSink.flush();
    }
    
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0L;
            long totalBytes = 0L;
            
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                if (totalBytes == 0) {
                    // The total is read on the first write. If contentLength returns 0, it is read
                    // again on each later write.
                    totalBytes = contentLength();
                }
                bytesWritten += byteCount;
                if (listener != null) {
                    // done becomes true when the count reaches the total, for example after two
                    // 4096-byte writes of an 8192-byte body. With an unknown length of -1, done
                    // never becomes true.
                    listener.onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes, taskId);
                }
            }
        };
    }
}
