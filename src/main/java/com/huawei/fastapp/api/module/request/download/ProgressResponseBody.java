/*
 * Wraps an OkHttp response body so that each read of its source reports three values to a
 * ProgressListener: the running byte total, the length of the wrapped body and whether the end was
 * reached. source() builds the buffered source lazily on the first call and caches it, so all
 * reads go through one counting ForwardingSource. Content type and content length are delegated
 * unchanged to the wrapped body.
 */
package com.huawei.fastapp.api.module.request.download;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.jetbrains.annotations.NotNull;

/**
 * ProgressResponseBody
 *
 */
public class ProgressResponseBody extends ResponseBody {
    public final ResponseBody responseBody;
    public final ProgressListener progressListener;
    /**
     * Cached by source(), so repeated calls share one counter instead of starting again from zero.
     */
    public BufferedSource bufferedSource;

    /**
     * ProgressResponseBody
     *
     * @param responseBody responseBody
     * @param progressListener progressListener
     */
    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    public static ProgressListener getProgressListener(ProgressResponseBody body) {
        return body.progressListener;
    }

    public static ResponseBody getResponseBody(ProgressResponseBody body) {
        return body.responseBody;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @NotNull
    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    /**
     * totalBytesRead adds each positive read and skips the -1 end marker, and the listener gets
     * done=true on that final read. For a 10000-byte body read as 8192 and then 1808 bytes before
     * -1, it reports 8192, then 10000, then 10000 with done set.
     */
    public final Source source(Source source) {
        return new ForwardingSource(source) {
            public long totalBytesRead = 0L;

            @Override
            public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // The listener is null-checked before each call, so a body built without a
                // listener still reads normally.
                if (getProgressListener(ProgressResponseBody.this) != null) {
                    getProgressListener(ProgressResponseBody.this).onProgress(totalBytesRead,
                        getResponseBody(ProgressResponseBody.this).contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }

    /**
     * Callback interface for updating the download progress.
     */
    public interface ProgressListener {
        /**
         * onProgress
         *
         * @param bytesRead bytesRead
         * @param contentLength contentLength
         * @param done done
         */
        void onProgress(long bytesRead, long contentLength, boolean done);
    }
}
