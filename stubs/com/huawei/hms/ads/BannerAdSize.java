// Stand-in for the ads kit's banner size, in dp.
package com.huawei.hms.ads;

import android.content.Context;

public final class BannerAdSize {
    public static final BannerAdSize BANNER_SIZE_320_50 = new BannerAdSize(320, 50);

    public static final BannerAdSize BANNER_SIZE_360_57 = new BannerAdSize(360, 57);

    public static final BannerAdSize BANNER_SIZE_360_144 = new BannerAdSize(360, 144);

    private final int width;

    private final int height;

    public BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidthPx(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightPx(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
