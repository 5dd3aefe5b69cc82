package com.huawei.quickgame.module.shortcut;

/**
 * Game Shortcut Exception Code
 */
public interface ErrorCode {
    /**
     * Common error code.
     */
    int COMMON_ERROR = 200;

    /**
     * Service unavailable.
     */
    int SERVICE_UNAVIALABLE = 203;

    /**
     * User refuse add shortcut.
     */
    int USER_REJECT = 201;

    /**
     * Disable add shortcut.
     */
    int DISABLE_ADD_SHORTCUT = 220;
}
