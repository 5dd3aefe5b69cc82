package com.huawei.fastapp;

import androidx.annotation.Nullable;

/**
 * Events of one rpk load (RealRpkLoadTask4.loadRpk and the RpkLoadTask interceptors report through it; VirtualLoader
 * and the loader activity implement it): app info, start page, basic info, display, certificate, start, finish and
 * failure.
 */
public interface RpkLoadListener {
    void onAppInfoLoaded(@Nullable AppInfo2 appInfo);

    void onPageInfoLoaded(@Nullable PageInfo info, @Nullable AppInfo2 appInfo);

    void onAppBasicInfo(String appId, String appName);

    void onError(int errorType, @Nullable Object object, @Nullable String description);

    void onFinish();

    void onStart();

    void onLoadFailed(String appId, int updateType);

    void onDisplayInfo(@Nullable PageConfig3 pageConfig, @Nullable String url);

    void onCertificateInfo(@Nullable String hapSha256, @Nullable String callUrl);
}
