package com.huawei.fastapp;

/**
 * Build constants of the anti-addiction package.
 */
public final class AntiAddictionConfig {
    /**
     * These are compile-time constants that javac inlines into callers, so a change needs those
     * callers rebuilt.
     */
    public static final String PACKAGE_NAME = "com.huawei.game.antiaddiction";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
}
