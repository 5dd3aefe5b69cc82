package com.huawei.fastapp;

/**
 * Told how a united placement's load ended: the app to show as an icon only (result type 0), as a banner
 * with the icon (result type 1), or why nothing can be shown.
 */
public interface UnitedAdCallback {
    void onIconLoaded(AdInfo unitedAdInfo);

    void onBannerLoaded(AdInfo unitedAdInfo);

    void onLoadFailed(String reason);
}
