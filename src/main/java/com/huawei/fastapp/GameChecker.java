package com.huawei.fastapp;

import android.text.TextUtils;

/**
 * Checks on the launch facts of an app: a launch that brings no source of its own has the default
 * source, and the loader then restores the source stored for the package.
 */
public final class GameChecker {
    private GameChecker() {
    }

    public static boolean isDefaultSource(String source) {
        return TextUtils.isEmpty(source);
    }
}
