package com.huawei.appgallery.foundation.permission;

import androidx.annotation.NonNull;

/**
 * Results are routed here by PermissionTrigger only when getPermissionRequestCode equals the
 * result's request code.
 */
public interface PermissionObserver {

    int getPermissionRequestCode();

    /**
     * 权限回调
     *
     * @param requestCode  PermissionChecker中定义的值
     * @param permissionArr 权限集合
     * @param grantResult 权限集合的权限结果值
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissionArr,
                                    @NonNull int[] grantResult);
}
