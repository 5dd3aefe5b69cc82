/*
 * Bridges reward events to a DownloadApi.IAppRewardListener for a single NativeAdImpl. An event is
 * forwarded only when its package equals the ad's package, and the listener then receives the ad's
 * unique id. The media value is ignored.
 */
package com.huawei.appgallery.agd.nativead.impl.reward;

import android.text.TextUtils;

import com.huawei.appgallery.agd.nativead.api.DownloadApi;
import com.huawei.appgallery.agd.nativead.impl.NativeAdImpl;

public class RewardListenerAdapter implements AppRewardCallback {

    private final NativeAdImpl nativeAdItem;

    private final DownloadApi.IAppRewardListener rewardListener;

    public RewardListenerAdapter(DownloadApi.IAppRewardListener rewardListener, NativeAdImpl nativeAdItem) {
        this.nativeAdItem = nativeAdItem;
        this.rewardListener = rewardListener;
    }

    @Override
    public void onRewardActive(String packageName, String media) {
        if (rewardListener == null) {
            return;
        }
        if (nativeAdItem == null || TextUtils.isEmpty(nativeAdItem.getPackageName())) {
            return;
        }
        // Exact, case-sensitive match. Example: an event for package "a.b" reaches the listener
        // only if the ad's package is "a.b".
        if (nativeAdItem.getPackageName().equals(packageName)) {
            rewardListener.onRewardActive(nativeAdItem.getUniqueId());
        }
    }
}
