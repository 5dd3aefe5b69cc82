/*
 * Bundles a permission request's context, package name, request code and callbacks, holding the
 * context only through a weak reference. The result hooks have empty bodies, isValid returns true,
 * isAgreed passes its argument through and isNotificationsDisabled negates its argument.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.ref.WeakReference;

public class PermissionRequest2 {
    public WeakReference<Context> contextRef;
    public String packageName;
    public int requestCode;
    public JSCallback callback;
    public PermissionUtils2.PermissionCallback permissionCallback;

    public PermissionRequest2(Context context, String packageName, int requestCode, JSCallback callback,
                             PermissionUtils2.PermissionCallback permissionCallback) {
        // contextRef.get() returns null once the context has been garbage-collected, so readers
        // must check it.
        this.contextRef = new WeakReference<>(context);
        this.packageName = packageName;
        this.requestCode = requestCode;
        this.callback = callback;
        this.permissionCallback = permissionCallback;
    }

    public void onPermissionResult(boolean granted) {
    }

    public boolean isValid() {
        return true;
    }

    public void notifyResult(boolean granted) {
    }

    public boolean isAgreed(boolean isAgree) {
        return isAgree;
    }

    public boolean isNotificationsDisabled(boolean areNotificationsEnabled) {
        return !areNotificationsEnabled;
    }
}
