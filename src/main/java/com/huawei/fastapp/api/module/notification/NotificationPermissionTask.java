/*
 * Checks on a background thread whether a package holds the NOTIFYCATION dynamic permission and
 * hands the Boolean result to a PermissionResultListener on the main thread.
 */
package com.huawei.fastapp.api.module.notification;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.fastapp.api.permission.DynamicPermission;

public class NotificationPermissionTask extends  AsyncTask{

    private Context context;
    private PermissionResultListener listener;

    public NotificationPermissionTask(Context context, PermissionResultListener listener){
        super();
        this.context = context;
        this.listener = listener;
    }


    @Override
    protected Object doInBackground(Object[] params) {
        // The params are cast to a String array whose first element is the package name to check,
        // so at least one element is required.
        return checkPermission((String[])params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        dispatchResult((Boolean)obj);
    }

    protected Boolean checkPermission(String... permissionIds){
        //判断权限是否开启
        String packageName = permissionIds[0];

        DynamicPermission dynamicPermissionManager = new DynamicPermission(context);
        return dynamicPermissionManager.checkPermission(packageName, "NOTIFYCATION");
    }

    /**
     * The listener is optional; with none, the result is simply dropped.
     */
    protected void dispatchResult(Boolean result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPermissionResult(result);
        }
    }
}
