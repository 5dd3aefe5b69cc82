/*
 * Hook that lets a subclass answer a WebView resource request on a worker thread, returning its
 * own response or null.
 */
package com.huawei.fastapp;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

public abstract class WebResourceInterceptor {
    @WorkerThread
    @Nullable
    public abstract WebResourceResponse interceptRequest(@NonNull WebResourceRequest request);

}
