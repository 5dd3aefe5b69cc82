package com.huawei.ascf.components.webview.webviewinterface;

/**
 * 权限申请回调
 * 回传权限申请结果
 *
 */
public interface OnPermissionCallback {
}
