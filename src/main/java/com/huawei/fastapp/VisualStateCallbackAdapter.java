package com.huawei.fastapp;

import androidx.annotation.NonNull;

import org.chromium.support_lib_boundary.VisualStateCallbackBoundaryInterface;

/**
 * Forwards the boundary callback to a PackageInfoUtils2.VisualStateCallback, passing the request
 * id through unchanged.
 */
public class VisualStateCallbackAdapter implements VisualStateCallbackBoundaryInterface {

    public final PackageInfoUtils2.VisualStateCallback callback;

    public VisualStateCallbackAdapter(@NonNull PackageInfoUtils2.VisualStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(long requestId) {
        callback.onComplete(requestId);
    }
}
