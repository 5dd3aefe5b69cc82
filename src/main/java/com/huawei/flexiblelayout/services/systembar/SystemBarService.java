package com.huawei.flexiblelayout.services.systembar;

/**
 * The heights, in pixels, of the system bars that the layout's CSS env() reads.
 */
public interface SystemBarService {
    int getStatusBarHeight();

    int getNavigationBarHeight();
}
