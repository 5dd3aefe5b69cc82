// Stand-in for the ads kit's native ad event listener: the impression and click callbacks a native ad reports.
package com.huawei.hms.ads.utils;

public interface NativeListener {
    void onAdImpression();

    void onAdClicked();
}
