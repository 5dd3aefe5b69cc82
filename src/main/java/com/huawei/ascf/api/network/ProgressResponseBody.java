/*
 * Wraps an OkHttp response body so that each read from its source reports the running byte count
 * to a listener, while contentLength and contentType come straight from the wrapped body. The
 * buffered source is built on the first call to source() and reused after that, so all reads share
 * one counter. The tag is passed back unchanged with every progress report.
 */
package com.huawei.ascf.api.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;

    private final ProgressListener listener;

    private BufferedSource bufferedSource;

    private String tag;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener, String tag) {
        this.responseBody = responseBody;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            // The wrapper is built only once. A new one on each call would restart totalBytesRead
            // at zero.
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            // 该参数记录累计读取的字节数
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // 该参数记录已读取的字节数
                long bytesRead = super.read(sink, byteCount);
                // 若该次读取没有读到内容，则读取的字节数为0，否则为读入的字节数
                //read() returns the number of bytes read, or -1 if this source is exhausted
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // The -1 that marks the end adds nothing to the total. Reads of 8192, 8192 and
                // then -1 report totals of 8192, 16384 and 16384, and only the last report has
                // done set to true.
                if (listener != null) {
                    // 若已读完（读取的字节数为-1）时，done为true，否则为false
                    listener.onProgress(totalBytesRead, responseBody.contentLength(), (bytesRead == -1), tag);
                }
                // The caller gets the raw result of the read, including -1. The progress reporting
                // never changes what the caller reads.
                return bytesRead;
            }
        };
    }
}
