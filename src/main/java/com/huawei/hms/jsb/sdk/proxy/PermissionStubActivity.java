/*
 * This activity asks for the runtime permissions listed in the permission_list extra. It collects
 * those the user did not grant and hands that list to
 * PermissionResultHandler.handlePermissionResult in the JSB module through reflection. It finishes
 * right away when there is nothing to request, and it always finishes after reporting.
 */
package com.huawei.hms.jsb.sdk.proxy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.huawei.hms.jsb.sdk.JSCore;
import com.huawei.hms.jsb.sdk.utils.CommonUtils;
import com.huawei.hms.jsb.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 动态权限申请代理
 */
public class PermissionStubActivity extends Activity {
    /**
     * requestPermissions exists from API 23, which TargetApi marks for this method.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            Logger.w("SDK", "Get Permission intent failed: null.");
            CommonUtils.safeFinish(this);
            return;
        }
        String[] permissionList = null;
        try {
            // The extra is read inside a try, and any Throwable is logged, leaving the list null
            // so that the activity finishes below.
            permissionList = intent.getStringArrayExtra("permission_list");
        } catch (Throwable tr) {
            Logger.w("SDK", "Get Permission list failed: Throwable.", tr);
        }
        Logger.d("SDK", "permission_list:" + Arrays.toString(permissionList));
        if (permissionList == null || permissionList.length == 0) {
            Logger.w("SDK", "no permission finish");
            CommonUtils.safeFinish(this);
            return;
        }
        // 10001 is the request code that onRequestPermissionsResult checks before reporting.
        requestPermissions(permissionList, 10001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are not reported to the module, and the activity
        // simply finishes.
        if (requestCode != 10001) {
            CommonUtils.safeFinish(this);
            return;
        }

        Logger.d("SDK", "requestCode:" + requestCode + ", permissions:" + Arrays.toString(permissions)
            + ", grantResults:" + Arrays.toString(grantResults));
        // Only permissions that were not granted are collected. An empty list is still sent when
        // every permission was granted. Empty arrays mean the request was cancelled, so every
        // requested permission is reported as refused.
        ArrayList<String> refusedPermissionList = new ArrayList<>();
        if (grantResults.length == 0) {
            refusedPermissionList.addAll(Arrays.asList(getIntent().getStringArrayExtra("permission_list")));
        }
        for (int i = 0; i < permissions.length; i++) {
            Logger.d("SDK", permissions[i] + " : " + grantResults[i]);
            // For example, permissions [CAMERA, RECORD_AUDIO] with grantResults [0, -1] give the
            // refused list [RECORD_AUDIO], since PERMISSION_GRANTED is 0.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refusedPermissionList.add(permissions[i]);
            }
        }

        // 上传集合给到jsb模块处理
        Logger.d("SDK", "refusedPermissionList:" + refusedPermissionList);
        try {
            // The handler is a static method, so it is invoked with a null receiver. Any exception
            // is logged, and the activity finishes anyway.
            JSCore.getJSBModule().getModuleContext().getClassLoader()
                .loadClass("com.huawei.hms.jsb.module.permission.PermissionResultHandler").
                getDeclaredMethod(
                    "handlePermissionResult", ArrayList.class).invoke(null, refusedPermissionList);
        } catch (Exception ex) {
            Logger.e("SDK", "reflect permission method failed.", ex);
        }
        CommonUtils.safeFinish(this);
    }
}
