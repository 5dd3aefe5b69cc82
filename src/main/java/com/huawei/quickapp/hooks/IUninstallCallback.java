/*
 * Reports an app deletion outcome by package name, as STATUS_SUCCESS (0) or STATUS_FAIL (1).
 */
package com.huawei.quickapp.hooks;

public interface IUninstallCallback {
    /** 成功 */
    public static final int STATUS_SUCCESS = 0;

    /** 失败 */
    public static final int STATUS_FAIL = 1;

    /**
     * 应用删除回调
     */
    void onDeleted(int status, String packageName);
}
