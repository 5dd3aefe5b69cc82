// Stand-in for the ads kit's reward ad: no ad is served, so each load ends in the no-ad failure and nothing shows.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;

public class RewardAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public RewardAd(Context context, String adId) {
    }

    public void loadAd(AdParam param, RewardAdLoadListener listener) {
        if (listener != null) {
            MAIN.post(() -> listener.onRewardAdFailedToLoad(AdParam.ErrorCode.NO_AD));
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show(Activity activity, RewardAdStatusListener listener) {
    }

    public void destroy() {
    }
}
