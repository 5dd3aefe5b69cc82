/*
 * Callback contract for the outcome of a platform version check, together with the request code
 * and cancel result code that callers pair with it.
 */
package com.huawei.quickapp.hooks;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

public interface IPlatformVersionHook {
    /**
     * 平台版本检查的请求码
     */
    public static final int VERSION_CHECK_REQUEST_CODE = 1024;
    /**
     * 当校验平台版本不匹配时，用户点击取消的结果码
     */
    public static final int VERSION_CHECK_RESULT_CODE_CANCEL = 1;

    /**
     * 平台版本检查结果
     */
    void rpkPlatformChecked(@NotNull Activity activity, @NotNull RpkCheckResult rpkCheckResult);
}
