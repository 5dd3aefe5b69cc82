/*
 * Callback contract that receives a request code and one combined permission result.
 */
package com.huawei.appgallery.foundation.permission;

public interface PermissionCheckResult {
    void onPermissionCheckedResult(int requestCode, int checkResult);
}
