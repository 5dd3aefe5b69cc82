/*
 * Downloads one image URL for Glide by building a request from the GlideUrl's headers plus fixed
 * Connection and User-Agent headers, then submitting it asynchronously through the given
 * Submit.Factory. loadData then blocks its own thread on a one-count latch until the success or
 * failure callback runs. The callbacks write the exception and responseBody fields before counting
 * down, and loadData reads them only after await returns. loadData then either reports a failure
 * to Glide or hands over a length-checked stream. cleanup closes that stream and the body, and
 * cancel aborts the in-flight call from any thread.
 */
package com.huawei.appgallery.imageloader.impl.configuration.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.appgallery.imageloader.impl.bi.ImageDldBiReporter;
import com.huawei.fastapp.FileUtil2;
import com.huawei.fastapp.NetworkClientManager;
import com.huawei.fastapp.UserAgentHelper;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.network.httpclient.Callback;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Fetches an {@link InputStream} using Hmsnetsdk .
 */
public class NetworkKitStreamFetcher implements DataFetcher<InputStream> {

    private static final String TAG = "NetworkKitGlideFetcher";

    private final Submit.Factory client;
    private final GlideUrl url;
    private InputStream stream;
    private ResponseBody responseBody;

    /**
     * Volatile because cancel can run on a different thread from loadData, which assigns the call.
     */
    private volatile Submit<ResponseBody> call;

    /**
     * Set by a callback before the latch is released; a non-null value after await makes loadData
     * report failure instead of data.
     */
    private IOException exception = null;

    public NetworkKitStreamFetcher(Submit.Factory client, GlideUrl url) {
        this.client = client;
        this.url = url;
    }

    /**
     * TextUtils.isEmpty covers both null and "", so either result from the helper falls back to
     * the fixed "Android/1.0" agent.
     */
    private String getUserAgent() {
        String userAgent = UserAgentHelper.getUserAgent2();
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = "Android/1.0";
        }
        return userAgent;
    }

    @Override
    public void cancel() {
        // Reads the volatile field once so the null check and the cancel act on the same call even
        // if loadData replaces it meanwhile.
        Submit<ResponseBody> call = this.call;
        if (call != null) {
            call.cancel();
        }
    }


    @Override
    public void cleanup() {
        // Closes the wrapping stream first and then the body it reads from; runs whether or not
        // data was delivered.
        FileUtil2.closeQuietly(stream);
        FileUtil2.closeQuietly(responseBody);
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super InputStream> callback) {
        // A URL with no host is reported as an error and passed to onLoadFailed.
        if (TextUtils.isEmpty(NetworkUtil.getHost(url.toStringUrl()))) {
            ImageDldBiReporter.getInstance().onError(url.toStringUrl());
            callback.onLoadFailed(new IOException("Url has no host: " + url.toStringUrl()));
            return;
        }
        //每次都构造Request，将url中的Header信息写入请求
        ImageDldBiReporter.getInstance().onStart(url.toStringUrl());
        // The builder comes from the default client, but the finished request is submitted through
        // this fetcher's own client further down.
        Request.Builder requestBuilder = NetworkClientManager.getDefaultClient().newRequest().url(url.toStringUrl());

        for (Map.Entry<String, String> headerEntry : url.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        // Added after the GlideUrl headers, so these two are appended to any same-named headers
        // the URL already carries rather than replacing them.
        requestBuilder.addHeader("Connection", "Keep-Alive");
        requestBuilder.addHeader("User-Agent", getUserAgent());
        Request request = requestBuilder.build();

        call = client.newSubmit(request);
        // Count of one: whichever callback runs first releases loadData, and each callback counts
        // down exactly once.
        final CountDownLatch lockLatch = new CountDownLatch(1);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Submit<ResponseBody> submit, Throwable throwable) {
                ImageLoaderLog.LOG.w(TAG, throwable.toString());
                // IOExceptions are kept as they are; any other Throwable is wrapped in one.
                if (throwable instanceof IOException) {
                    exception = (IOException) throwable;
                } else {
                    exception = new IOException(throwable);
                }
                // Counted down only after exception is set, so the waiting thread is guaranteed to
                // see it; the logging and reporting that follow may still run after loadData has
                // returned.
                lockLatch.countDown();
                // A cancelled call still records the exception, but it is logged at error level
                // only when the failure was not caused by cancel().
                if (!call.isCanceled()) {
                    ImageLoaderLog.LOG.e(TAG, url.toStringUrl());
                }
                ImageDldBiReporter.getInstance().onError(url.toStringUrl());
            }

            @Override
            public void onResponse(Submit<ResponseBody> submit, Response<ResponseBody> response)
                throws IOException {
                // The body is kept even for unsuccessful codes so that cleanup closes it.
                responseBody = response.getBody();
                // A response arrives with a non-success code, for example 404: it becomes an
                // IOException carrying that code, and the latch is released afterwards.
                if (!response.isSuccessful()) {
                    exception = new IOException("Request failed with code: " + response.getCode());
                    if (submit != null && !submit.isCanceled()) {
                        ImageLoaderLog.LOG.e(TAG, url.toStringUrl() + " ,onResponse code: " + response.getCode());
                    }
                }
                lockLatch.countDown();
                if (response.isSuccessful()) {
                    ImageDldBiReporter.getInstance().onSuccess(url.toStringUrl());
                } else {
                    ImageDldBiReporter.getInstance().onError(url.toStringUrl());
                }
            }
        });

        try {
            // Blocks with no timeout; the thread Glide runs loadData on is held until a callback
            // fires.
            lockLatch.await();
        } catch (InterruptedException e) {
            ImageLoaderLog.LOG.d(TAG, "InterruptedException:" + e.toString());
            // Restores the interrupt flag that catching InterruptedException cleared, so code
            // further up the thread can still see it.
            Thread.currentThread().interrupt();
            callback.onLoadFailed(new IOException(e));
            return;
        }

        if (exception != null) {
            ImageLoaderLog.LOG.d(TAG, "InterruptedException:" + exception.toString());
            callback.onLoadFailed(exception);
            return;
        }
        if (responseBody == null) {
            return;
        }
        // Glide's ContentLengthInputStream compares the bytes read against this length, so a body
        // that ends early surfaces as an IOException instead of a silently truncated image.
        long contentLength = responseBody.getContentLength();
        stream = ContentLengthInputStream.obtain(this.responseBody.getInputStream(), contentLength);
        callback.onDataReady(stream);
    }
}
