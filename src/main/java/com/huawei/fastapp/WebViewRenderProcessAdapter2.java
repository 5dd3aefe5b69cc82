package com.huawei.fastapp;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Base callback class. Every method is a no-op by default; subclasses override the ones they need.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public abstract class WebViewRenderProcessAdapter2 {
    public void onRenderProcessStart() {
    }

    /**
     * info and errorInfo are declared non-null, so overrides need no null check.
     */
    public void onRenderProcessResponsive(@NonNull CaptureInfo info) {
    }

    public void onRenderProcessUnresponsive(@NonNull ErrorInfo errorInfo) {
    }
}
