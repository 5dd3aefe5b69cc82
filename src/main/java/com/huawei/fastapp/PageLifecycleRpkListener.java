package com.huawei.fastapp;

import androidx.annotation.Nullable;

/**
 * Hands an rpk load's events (RpkLoadListener) to a loader's PageLifecycleCallback, which names the same steps
 * otherwise: start = onLoadStart, app info = onAppInfoReady, start page = onLoadSuccess(page, app), basic info =
 * onLoadSuccess(icon, name), display = onPageReady, certificate = onCertificate, load failure = onPackageError,
 * error = onLoadFailure, finish = onLoadComplete.
 */
public class PageLifecycleRpkListener implements RpkLoadListener {
    private final PageLifecycleCallback callback;

    public PageLifecycleRpkListener(PageLifecycleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAppInfoLoaded(@Nullable AppInfo2 appInfo) {
        callback.onAppInfoReady(appInfo);
    }

    @Override
    public void onPageInfoLoaded(@Nullable PageInfo info, @Nullable AppInfo2 appInfo) {
        callback.onLoadSuccess(info, appInfo);
    }

    @Override
    public void onAppBasicInfo(String iconUrl, String rpkName) {
        callback.onLoadSuccess(iconUrl, rpkName);
    }

    @Override
    public void onError(int errorType, @Nullable Object object, @Nullable String description) {
        callback.onLoadFailure(errorType, object, description);
    }

    @Override
    public void onFinish() {
        callback.onLoadComplete();
    }

    @Override
    public void onStart() {
        callback.onLoadStart();
    }

    @Override
    public void onLoadFailed(String appId, int updateType) {
        callback.onPackageError(appId, updateType);
    }

    @Override
    public void onDisplayInfo(@Nullable PageConfig3 pageConfig, @Nullable String url) {
        callback.onPageReady(pageConfig, url);
    }

    @Override
    public void onCertificateInfo(@Nullable String certificate, @Nullable String signature) {
        callback.onCertificate(certificate, signature);
    }
}
