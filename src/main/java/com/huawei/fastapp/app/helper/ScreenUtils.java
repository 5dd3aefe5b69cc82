package com.huawei.fastapp.app.helper;

/**
 * The screen helpers under the name some screens import.
 */
public final class ScreenUtils extends com.huawei.fastapp.app.utils.ScreenUtils {
    private ScreenUtils() {
    }
}
