// Stand-in for the HMS Ads SDK's dislike reason of a native ad (its description); DislikeReasonImpl implements it.
package com.huawei.hms.ads.nativead;

public interface DislikeAdReason {
    String getDescription();
}
