/*
 * Static wrappers that forward straight to WebResourceRequest on API 21 and above; @DoNotInline
 * keeps these calls inside this @RequiresApi(21) class rather than letting them be inlined into
 * callers.
 */
package com.huawei.fastapp;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Helper class for android.webkit.WebResourceRequest.
 */
@RequiresApi(21)
public class WebResourceRequestHelper {

    /**
     * Call WebResourceRequest.isForMainFrame()
     * only in apis >= 21
     */
    @DoNotInline
    public static boolean isMainFrame(@NonNull WebResourceRequest request) {
        return request.isForMainFrame();
    }

    /**
     * Call WebResourceRequest.getUrl()
     * only in apis >= 21
     */
    @DoNotInline
    @NonNull
    public static Uri getUrl(@NonNull WebResourceRequest request) {
        return request.getUrl();
    }

}
