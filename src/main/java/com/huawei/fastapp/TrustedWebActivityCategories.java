/*
 * Holds the intent category name that marks trusted web activity splash screen support.
 */
package com.huawei.fastapp;

/**
 * Trusted web activity categories
 *
 */
public final class TrustedWebActivityCategories {

    public static final String SPLASH_SCREENS_CATEGORY =
            "androidx.browser.trusted.category.TrustedWebActivitySplashScreensV1";
}
