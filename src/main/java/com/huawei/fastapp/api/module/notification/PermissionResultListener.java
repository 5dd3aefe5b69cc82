package com.huawei.fastapp.api.module.notification;

/**
 * 权限结果回调
 */
public interface PermissionResultListener {
    /* 权限检查的结果处理 */
    void onPermissionResult(boolean result);
}
