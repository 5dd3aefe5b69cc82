/*
 * Handles an intent carrying an awareness BarrierStatus. When the barrier's present status is
 * true, it looks up the stored barrier row by its label and checks the row, the package allowlist
 * and the package's location and notification permissions. It then shows the stored notification
 * through the ModuleLoader. On Android 13 and later it may first request POST_NOTIFICATIONS, and
 * in that case the finish moves to onRequestPermissionsResult. Every other path finishes the
 * activity at the end of onCreate, including a thrown exception, which is swallowed.
 */
package com.huawei.fastapp.api.awareness;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BarrierInfo;
import com.huawei.fastapp.ModuleLoader;
import com.huawei.fastapp.NotificationConfig;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.kit.awareness.barrier.BarrierStatus;

public class AwarenessNotifyActivity extends Activity {
    public static final String TAG = "AwarenessNotifyActivity";
    /**
     * Set in onCreate from the database for a true status, and read again by sendNotification,
     * which may run only after the permission dialog.
     */
    public BarrierInfo barrierInfo;

    public final boolean hasNotifyPermission(String pkgName) {
        DynamicPermission dp = new DynamicPermission(this);
        // Both checks must pass; the notification permission is checked only if the location one
        // passes.
        return dp.checkPermission(pkgName, "ACCESS_FINE_LOCATION")
                && dp.checkPermission(pkgName, "NOTIFYCATION");
    }

    public final boolean isBarrierInfoValid() {
        if (barrierInfo == null) {
            return false;
        }
        String notification = barrierInfo.getNotification();
        String packageName = barrierInfo.getPkgName();

        // The notification column holds JSON. A row counts as valid only if it has a package name
        // and the JSON has contentTitle, contentText and a clickAction object.
        JSONObject jsObj = JSON.parseObject(notification);
        new StringBuilder().append(TAG).append(" jsObj =").append(jsObj);
        String contentTitle = jsObj.getString("contentTitle");
        String contentText = jsObj.getString("contentText");
        JSONObject clickAction = jsObj.getJSONObject("clickAction");
        if (packageName == null || contentTitle == null || contentText == null || clickAction == null) {
            return false;
        }
        return true;
    }

    public final void sendNotification() {
        // Repeats the validity check because this method is also reached from
        // onRequestPermissionsResult, after the dialog.
        if (!isBarrierInfoValid()) {
            return;
        }
        String packageName = barrierInfo.getPkgName();
        String notification = barrierInfo.getNotification();
        JSONObject jsObj = JSON.parseObject(notification);
        String contentTitle = jsObj.getString("contentTitle");
        String contentText = jsObj.getString("contentText");
        JSONObject clickAction = jsObj.getJSONObject("clickAction");
        String path = null;
        if (clickAction != null) {
            // The click path comes from clickAction.uri and stays null if that key is missing; it
            // is passed on unchanged.
            path = clickAction.getString("uri");
        }
        ModuleLoader moduleLoader = ComponentModuleRegistry.getInstance().getModuleLoader();
        // With no ModuleLoader registered, the notification is dropped without any error.
        if (moduleLoader == null) {
            return;
        }
        moduleLoader.showNotification(this, packageName, path, contentTitle, contentText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        // A null intent, or one flagged by ActivityUtils.hasTestExtra, ends the activity before
        // any barrier status is read.
        if (intent == null || ActivityUtils.hasTestExtra(intent)) {
            ActivityUtils.finishActivity(this);
            return;
        }
        try {
            BarrierStatus barrierStatus = BarrierStatus.extract(intent);
            String barrierLabel = barrierStatus.getBarrierLabel();
            // 0:false, 1:true, 2:unknown
            switch (barrierStatus.getPresentStatus()) {
                case 0:
                    new StringBuilder().append(barrierLabel).append(" status:false");
                    break;
                case 1:
                    new StringBuilder().append(barrierLabel).append(" status:true");
                    AwarenessOperatorImpl operatorImpl = new AwarenessOperatorImpl(this);
                    // The barrier label is used as the barrier_key to find the row saved for this
                    // barrier.
                    barrierInfo = operatorImpl.getAppInfo(barrierLabel);
                    if (!isBarrierInfoValid()) {
                        ActivityUtils.finishActivity(this);
                        return;
                    }
                    String packageName = barrierInfo.getPkgName();

                    if (!NotificationConfig.getInstance().isPackageAllowed(packageName)) {
                        FastLogUtils.eF(TAG, "notification forbidden.");
                        ActivityUtils.finishActivity(this);
                        return;
                    }

                    if (!hasNotifyPermission(packageName)) {
                        new StringBuilder().append(packageName).append(" no notify permission");
                        ActivityUtils.finishActivity(this);
                        return;
                    }

                    // Android 13
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                            !PermissionUtils2.hasPermission(this, Manifest.permission.POST_NOTIFICATIONS)) {
                        // the activity is finished in onRequestPermissionsResult
                        PermissionUtils2.requestPermissions(this,new String[] {Manifest.permission.POST_NOTIFICATIONS},1
                                ,this::onRequestPermissionsResult);
                        // Returning here skips the finish at the end of onCreate, so the activity
                        // stays alive for the permission result.
                        return;
                    } else {
                        sendNotification();
                    }
                    break;
                case 2:
                    new StringBuilder().append(barrierLabel).append(" status:unknown");
                    break;
                default:
                    new StringBuilder().append(barrierLabel).append(" status:default");
                    break;
            }
        } catch (Exception e) {
            //ignore catch exception
        }
        // Reached for false, unknown and any other status, after a sent notification, and after a
        // caught exception.
        ActivityUtils.finishActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils2.resetRequestState();
        // The notification is sent only for request code 1, which matches the request made in
        // onCreate, and only when the first permission was granted; the activity finishes in every
        // case.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && requestCode == 1) {
            sendNotification();
        }
        PermissionUtils2.handlePermissionsResult(this, permissions, grantResults);
        ActivityUtils.finishActivity(this);
    }

}
