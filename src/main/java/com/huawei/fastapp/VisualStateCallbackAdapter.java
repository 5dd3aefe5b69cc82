package com.huawei.fastapp;

import androidx.annotation.NonNull;

import org.chromium.support_lib_boundary.VisualStateCallbackBoundaryInterface;

/**
 * Forwards the boundary callback to a androidx.webkit.WebViewCompat.VisualStateCallback, passing the request
 * id through unchanged.
 */
public class VisualStateCallbackAdapter implements VisualStateCallbackBoundaryInterface {

    public final androidx.webkit.WebViewCompat.VisualStateCallback callback;

    public VisualStateCallbackAdapter(@NonNull androidx.webkit.WebViewCompat.VisualStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(long requestId) {
        callback.onComplete(requestId);
    }
}
