/*
 * Declares the permission lookup and two name translations linking web permission names, Android
 * permissions and WebView resource names. WebPermissionServiceImpl implements it.
 */
package com.huawei.ascf.framework.control.permission.service;

import java.util.function.Consumer;


public interface WebPermissionService {
    /**
     * 查询快应用web权限列表
     *
     * @param pkgName 包名
     * @param callback 是回调
     */
    void queryPermissionList(String pkgName, Consumer<String[]> callback);

    String[] toAndroidPermissions(String[] webPermission, String[] resources);

    String[] toWebResources(String[] androidPermission);
}
