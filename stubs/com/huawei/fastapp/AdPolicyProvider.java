// Stand-in for the ad service's policy (ad services are not rebuilt).
package com.huawei.fastapp;

/**
 * The ad service's policy. The ad service is not part of this app, so there is no policy and the store's ad switch
 * stays hidden (RecommendDataMgr.getAdSwitchStatus answers -1).
 */
public final class AdPolicyProvider {
    private AdPolicyProvider() {
    }

    public static AdPolicy getPolicy() {
        return null;
    }
}
