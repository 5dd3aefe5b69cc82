/*
 * Declares the callbacks and settings of one HTTP task: notifications for start, retry, progress,
 * redirect, success with status, headers and body, failure with an added Throwable, and finish. It
 * also has hooks that receive the HttpURLConnection to prepare or attach, accessors for the URI,
 * headers, body, tag, retry count and retained flag, a cancellation query and abort.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;

public interface HttpTaskCallback {
    public void onStart();

    public void onRetry();

    public void onFailure(int statusCode, NameValuePair2[] headers, byte[] responseBody, Throwable error);

    public void onFinished();

    public boolean isCancelled();

    public void onSuccess(int statusCode, NameValuePair2[] headers, byte[] responseBody);

    public void onProgress(int totalSize, int bytes);

    public void prepareConnection(HttpURLConnection httpURLConnection) throws IOException;

    public void onRedirect(HttpTaskCallback httpTaskCallback, HttpURLConnection urlConnection);

    public void attachConnection(HttpTaskCallback httpTaskCallback, HttpURLConnection urlConnection);

    public void setTag(Object tag);

    public Object getTag();

    public void setRetained(boolean retain);

    public void setUri(URI uri);

    public URI getUri();

    public void setRequestHeaders(NameValuePair2[] headers);

    public NameValuePair2[] getRequestHeaders();

    public void setRequestBody(RequestEntity body);

    void setRetryCount(int retryCount);

    void abort();
}
