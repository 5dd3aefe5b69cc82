/*
 * Resolves a virtual package name to a real package name for a CertificateFetcher caller. fetch
 * fails at once on an empty name and answers from an in-memory cache when a non-empty entry
 * exists. Otherwise it queries GESQueryGamePackageRequest, caches the real name and reports
 * success, or forwards a failure message to the callback.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.internal.transfer.GESQueryGamePackageRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VirtualPackageResolver implements CertificateFetcher {
    public static final String LOG_TAG = "UnionVirtualPackageTransfer";

    /**
     * Maps virtual to real package names for the life of this instance, and fetch only adds
     * entries. Request callbacks may write it while other calls read it.
     */
    public final Map<String, String> cache = new ConcurrentHashMap<>();

    @Override
    public void fetch(@NonNull Context context, String virtualPackageName, @NonNull final CertificateFetcher.FetchCallback callback) {
        if (TextUtils.isEmpty(virtualPackageName)) {
            callback.onFail("virtualPackageName is empty");
            return;
        }

        String realPackageName = cache.get(virtualPackageName);
        // An empty cached value counts as a miss, so the request is made again.
        if (!TextUtils.isEmpty(realPackageName)) {
            FastLogUtils.iF(LOG_TAG, "find real packageName in cache: " + realPackageName);
            callback.onSuccess(realPackageName);
            return;
        }

        GESQueryGamePackageRequest gesQueryGamePackageRequest = new GESQueryGamePackageRequest(context);
        gesQueryGamePackageRequest.queryByVirtualPackage(virtualPackageName, new BaseHttpRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String packageName) {
                FastLogUtils.iF(LOG_TAG, "request success. real packageName is " + packageName);
                // Cached before the callback runs, so a fetch made from inside the callback finds
                // it.
                cache.put(virtualPackageName, packageName);
                callback.onSuccess(packageName);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Failures are not cached, so the next fetch queries again.
                FastLogUtils.iF(LOG_TAG, "request real packageName fail!,code is " + errorCode + ", reason is " + errorMsg);
                callback.onFail(errorMsg);
            }

            @Override
            public void onHttpError(int errorCode, @Nullable Throwable cause) {
                FastLogUtils.iF(LOG_TAG, "request real packageName fail!,http error");
                // The error code and cause are dropped; the caller only receives "http error".
                callback.onFail("http error");
            }
        });
    }
}
