/*
 * Holds the two HMS banner sizes that BannerAdComponent switches between: small by default, large
 * for height 144.
 */
package com.huawei.ascf.components.ad;

import com.huawei.hms.ads.BannerAdSize;

public class BannerAdConstant {
    /**
     * 小广告尺寸
     */
    public static final BannerAdSize smallBannerSize = BannerAdSize.BANNER_SIZE_360_57;

    /**
     * 大广告尺寸
     */
    public static final BannerAdSize largeBannerSize = BannerAdSize.BANNER_SIZE_360_144;

}
