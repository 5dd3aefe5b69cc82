package com.huawei.fastapp.api.permission;

import android.app.Activity;
import android.content.Context;

/**
 * Callback for checking, requesting and loading permissions.
 */
public interface PermissionLoadCallback {
    /**
     * 权限当作加载关键字标志rpk_load_package
     */
    String PACKAGE_LOAD_KEY = "rpk_load_package";

    /**
     * 当前权限请求是否可加载
     *
     * @param permissionRequest 权限请求信息类 PermissionRequest2
     * @return true可加载 false不可加载
     */
    boolean canLoad(DynamicPermissionImpl.PermissionRequest2 permissionRequest);

    /**
     * 加载结果回调
     *
     * @param permissionRequest 申请的权限信息 PermissionRequest2
     * @param result 结果回调内容 String
     * @param res 当前申请的资源类型 int
     */
    void onLoadResult(DynamicPermissionImpl.PermissionRequest2 permissionRequest, String result, int res);

    /**
     * 权限请求加载结束
     *
     * @param permissionRequest 申请的权限信息 PermissionRequest2
     */
    void onLoadFinished(DynamicPermissionImpl.PermissionRequest2 permissionRequest);

    /**
     * 依据权限申请信息检查权限
     *
     * @param context Context
     * @param aidOrPackageName String
     * @param resource String
     * @return true有权限 false没权限
     */
    boolean checkPermission(Context context, String aidOrPackageName, String resource);

    /**
     * 依据权限申请信息申请权限
     *
     * @param activity Activity
     * @param request PermissionRequest2
     * @return ture成功 false失败
     */
    boolean requestPermission(Activity activity, DynamicPermissionImpl.PermissionRequest2 request);
}
