package com.huawei.fastapp;

/**
 * Holds the launcher of the recommendation view, which the application sets at start on system
 * builds; the web view screen opens the view through it. Null while none was set.
 */
public final class LauncherHolder {
    private static volatile RecommendLauncher launcher;

    private LauncherHolder() {
    }

    public static void setLauncher(RecommendLauncher recommendLauncher) {
        launcher = recommendLauncher;
    }

    public static RecommendLauncher getRecommendLauncher() {
        return launcher;
    }
}
