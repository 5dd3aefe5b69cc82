/*
 * Picks a prefetch policy for a file name by checking the configured always, Wi-Fi and never lists
 * in that order. The first list containing the name wins, so a name in both the always and never
 * lists gets the always policy. Null means the name is in none of the lists.
 */
package com.huawei.fastapp;

public class PreFetchPolicyFactory {
    public static final String TAG = "PreFetchPolicyFactory";

    public static PrefetchPolicy createPolicy(String fileName) {
        if (PrefetchConfig.getInstance().getAlwaysPrefetchList().contains(fileName)) {
            return new AlwaysPrefetchPolicy();
        }
        if (PrefetchConfig.getInstance().getWifiPrefetchList().contains(fileName)) {
            return new WifiPrefetchPolicy();
        }
        if (PrefetchConfig.getInstance().getNeverPrefetchList().contains(fileName)) {
            return new NeverPrefetchPolicy();
        }
        return null;
    }
}
