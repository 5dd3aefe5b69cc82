// Stand-in for the ads kit's ad media.
package com.huawei.hms.ads.nativead;

public interface MediaContent {
    float getAspectRatio();
}
