/*
 * Declares a single callback for reporting that a reward was granted.
 */
package com.huawei.quickgame.quickmodule.api.module.ad;

public interface IRewardAdManager {
    /**
     * on rewarded callback
     */
    void reportOnRewarded();
}
