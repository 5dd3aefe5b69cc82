/*
 * Wraps another RequestBody so that writing it reports progress. Content type and length come from
 * the wrapped body, and writeTo sends the wrapped body's bytes through a counting sink. After each
 * write, the sink calls the listener with the bytes written so far, the total, and whether the two
 * are equal. For example, a 3000-byte body written as 2048 then 952 bytes reports (2048, 3000,
 * false) and then (3000, 3000, true).
 */
package com.huawei.fastapp.api.module.request.upload;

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
 * upload request body
 */
public class UploadRequestBody extends RequestBody {

    public final RequestBody requestBody;

    public final ProgressListener listener;

    /**
     * Reassigned on each writeTo call, so it holds the sink of the latest write.
     */
    public BufferedSink bufferedSink;

    public UploadRequestBody(RequestBody requestBody, ProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    public static ProgressListener getListener(UploadRequestBody body) {
        return body.listener;
    }


    /**
     * 定义进度监听接口
     */
    public interface ProgressListener {

        /**
         * onProgress
         *
         * @param currentBytesCount currentBytesCount
         * @param totalBytesCount totalBytesCount
         * @param done done
         */
        void onProgress(long currentBytesCount, long totalBytesCount, boolean done);
    }

    /**
     * The delegate write runs first, so bytes are counted only after it accepts them; a write that
     * throws reports nothing.
     */
    public final Sink countingSink(Sink sink) {
        return new ForwardingSink(sink) {
            /**
             * 当前写入字节数
             */
            public long totalWritten = 0L;

            /**
             * 总字节长度
             */
            public long totalLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The total is fetched on the first write and kept while it is non-zero.
                if (totalLength == 0) {
                    // 获得contentLength的值，后续不再调用
                    totalLength = contentLength();
                }
                totalWritten += byteCount;
                // 回调
                if (listener != null) {
                    // With a null listener, bytes are still counted but no progress is reported.
                    getListener(UploadRequestBody.this)
                            .onProgress(totalWritten, totalLength, totalWritten == totalLength);
                }
            }
        };
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        // Each writeTo wraps the sink it is given, so a body written again (a retry or a
        // redirect) goes to the new sink with fresh totals.
        bufferedSink = Okio.buffer(countingSink(sink));
        requestBody.writeTo(bufferedSink);
        // Okio.buffer holds bytes back. The flush pushes the rest through the counting sink, so
        // the final chunk and its done flag are reported before writeTo returns.
        bufferedSink.flush();
    }
}
