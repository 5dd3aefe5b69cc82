/*
 * Adapts an androidx ServiceWorkerClientCompat to the Chromium support-library boundary interface.
 * It advertises only service worker request interception and forwards each intercepted request to
 * the delegate, returning whatever response the delegate gives, including null.
 */
package com.huawei.fastapp;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.chromium.support_lib_boundary.ServiceWorkerClientBoundaryInterface;

public class ServiceWorkerClientAdapter implements ServiceWorkerClientBoundaryInterface {

    public final androidx.webkit.ServiceWorkerClientCompat delegate;

    public ServiceWorkerClientAdapter(@NonNull androidx.webkit.ServiceWorkerClientCompat delegate) {
        this.delegate = delegate;
    }

    @NonNull
    @Override
    public String[] getSupportedFeatures() {
        // Only this feature is listed, matching the single boundary method this adapter
        // implements.
        return new String[]{"SERVICE_WORKER_SHOULD_INTERCEPT_REQUEST"};
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(@NonNull WebResourceRequest request) {
        return delegate.shouldInterceptRequest(request);
    }

}
