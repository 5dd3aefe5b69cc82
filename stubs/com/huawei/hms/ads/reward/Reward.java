// Stand-in for the ads kit's reward that a watched reward ad grants (never granted here: no ad is served).
package com.huawei.hms.ads.reward;

public interface Reward {
}
