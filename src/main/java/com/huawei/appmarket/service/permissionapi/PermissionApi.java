/*
 * Declares the permission API contract exposed through IApi, with PermissionApiImpl named in
 * @DefaultImpl as its implementation; callers request permissions for an Activity, request all,
 * show tips, or submit and cancel PermissionRequest2 objects.
 */
package com.huawei.appmarket.service.permissionapi;

import android.app.Activity;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.appmarket.service.permissionapi.api.impl.PermissionApiImpl;
import com.huawei.appmarket.service.permissionapi.api.impl.PermissionRequest2;

@DefaultImpl(PermissionApiImpl.class)
public interface PermissionApi extends IApi {
    void requestPermissions(Activity activity);

    void requestPermissions(Activity activity, boolean flag);

    void requestAll();

    void handleRequest(PermissionRequest2 request);

    void showPermissionTips(Activity activity);

    void cancelRequest(PermissionRequest2 request);
}
