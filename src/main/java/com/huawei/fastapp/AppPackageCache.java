package com.huawei.fastapp;

/**
 * The package name of the last manifest parsed with a valid package name (AppConfigParser updates
 * it once the name has passed its check).
 */
public final class AppPackageCache {
    private static volatile String packageName;

    private AppPackageCache() {
    }

    public static void update(String name) {
        packageName = name;
    }
}
