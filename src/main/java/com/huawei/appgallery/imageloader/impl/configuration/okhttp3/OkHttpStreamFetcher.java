/*
 * Fetches one image URL over OkHttp for Glide and hands back the body as a stream. loadData builds
 * the request from the url and its headers, enqueues it, then blocks the calling thread on a latch
 * until the OkHttp callback has stored either an exception or the response body in shared fields.
 * After the wait it reports failure or wraps the body and reports data ready. cancel can run from
 * another thread and aborts the current call, and cleanup closes the stream and body afterwards.
 * Download start, success and error are reported to ImageDldBiReporter.
 */
package com.huawei.appgallery.imageloader.impl.configuration.okhttp3;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.appgallery.imageloader.impl.bi.ImageDldBiReporter;
import com.huawei.fastapp.IoUtils;
import com.huawei.appgallery.foundation.application.RuntimeState;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    public static final String TAG = "OkHttpGlideFetcher";
    /**
     * Volatile because cancel reads it from a thread other than the one running loadData.
     */
    public volatile Call call;
    public final Call.Factory client;
    /**
     * Written on OkHttp's callback thread and read after the latch wait; countDown followed by
     * await makes that write visible to the waiting thread.
     */
    public IOException exception = null;
    public ResponseBody responseBody;
    public InputStream stream;
    public final GlideUrl url;

    public OkHttpStreamFetcher(Call.Factory client, GlideUrl url) {
        this.client = client;
        this.url = url;
    }

    private String getUserAgent() {
        String userAgent = RuntimeState.getUserAgent();
        // Falls back to a fixed agent when the runtime reports none.
        return TextUtils.isEmpty(userAgent) ? "Android/1.0" : userAgent;
    }

    public void cancel() {
        // Reads the volatile field once so the null check and the cancel act on the same call.
        Call currentCall = this.call;
        if (currentCall != null) {
            currentCall.cancel();
        }
    }

    public void cleanup() {
        // Closes the wrapping stream before the body it reads from.
        IoUtils.closeQuietly(stream);
        IoUtils.closeQuietly(responseBody);
    }

    @NonNull
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super InputStream> callback) {
        ImageDldBiReporter.getInstance().onStart(this.url.toStringUrl());
        Request.Builder requestBuilder = new Request.Builder().url(this.url.toStringUrl());
        for (Map.Entry<String, String> headerEntry : this.url.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        // Appended after the url's own headers; addHeader adds rather than replaces, so these go
        // out alongside any the GlideUrl supplies.
        requestBuilder.addHeader("Connection", "Keep-Alive").addHeader("User-Agent", getUserAgent());
        Request request = requestBuilder.build();
        // Stored before enqueue so a concurrent cancel can already reach this call.
        this.call = this.client.newCall(request);
        final CountDownLatch lockLatch = new CountDownLatch(1);
        this.call.enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                ImageLoaderLog.LOG.w(OkHttpStreamFetcher.TAG, e.toString());
                OkHttpStreamFetcher.this.exception = e;
                // Released only after the exception is stored so the waiting thread sees it; the
                // logging and reporting below run after loadData may have resumed.
                lockLatch.countDown();
                // Canceled calls also end up here, but only failures of uncanceled calls log the
                // URL as an error.
                if (!call.isCanceled()) {
                    ImageLoaderLog.LOG.e(OkHttpStreamFetcher.TAG, OkHttpStreamFetcher.this.url.toStringUrl());
                }
                ImageDldBiReporter.getInstance().onError(OkHttpStreamFetcher.this.url.toStringUrl());
            }

            public void onResponse(Call call, Response response) throws IOException {
                // Kept even for unsuccessful responses so cleanup can still close it.
                OkHttpStreamFetcher.this.responseBody = response.body();
                if (!response.isSuccessful()) {
                    OkHttpStreamFetcher.this.exception = new IOException("Request failed with code: " + response.code());

                    if (call != null && !call.isCanceled()) {
                        ImageLoaderLog.LOG.e(OkHttpStreamFetcher.TAG,
                                OkHttpStreamFetcher.this.url.toStringUrl() + " ,onResponse code: " + response.code());
                    }
                }
                // By now a non-2xx response has set the exception, e.g. a 404 leaves an
                // IOException naming code 404, which loadData passes to onLoadFailed.
                lockLatch.countDown();
                if (response.isSuccessful()) {
                    ImageDldBiReporter.getInstance().onSuccess(OkHttpStreamFetcher.this.url.toStringUrl());
                } else {
                    ImageDldBiReporter.getInstance().onError(OkHttpStreamFetcher.this.url.toStringUrl());
                }
            }
        });
        // Block until the asynchronous call has finished.
        try {
            lockLatch.await();
        } catch (InterruptedException e) {
            ImageLoaderLog.LOG.d(TAG, "InterruptedException:" + e.toString());
            // Restores the interrupt flag that await cleared so code higher up still sees the
            // interruption.
            Thread.currentThread().interrupt();
            callback.onLoadFailed(new IOException("Interrupted while waiting for response", e));
            return;
        }
        // A stored failure from either callback path is reported in preference to any body.
        if (this.exception != null) {
            ImageLoaderLog.LOG.d(TAG, "InterruptedException:" + this.exception.toString());
            callback.onLoadFailed(this.exception);
            return;
        }
        if (this.responseBody == null) {
            return;
        }
        // Wraps the body so that reading fewer bytes than contentLength fails instead of yielding
        // a truncated image; when the length is unknown (-1) no such check applies.
        this.stream = ContentLengthInputStream.obtain(this.responseBody.byteStream(), this.responseBody.contentLength());
        callback.onDataReady(this.stream);
    }
}
