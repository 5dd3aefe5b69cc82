/*
 * Holds one process-wide reward ad in static state. Reads and writes synchronize on a private lock
 * object, so a get returns the value from the most recent set. Passing null clears the ad and logs
 * an info message.
 */
package com.huawei.hms.ads;

import com.huawei.openalliance.ad.inter.data.RewardAdInfo;

public abstract class GlobalRewardAdHolder {
    private static final byte[] lock = new byte[0];
    private static RewardAdInfo rewardAd = null;

    public static RewardAdInfo getRewardAd() {
        RewardAdInfo ad;
        synchronized (lock) {
            ad = rewardAd;
        }
        return ad;
    }

    public static void setRewardAd(RewardAdInfo ad) {
        synchronized (lock) {
            if (ad == null) {
                AdLogger.info("GlobalDataShare", "set reward ad null");
                rewardAd = null;
            } else {
                rewardAd = ad;
            }
        }
    }
}
