/*
 * Runs a permission check on a background thread and hands the Boolean result to an optional
 * listener through AsyncTask's onPostExecute on the main thread.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.fastapp.api.permission.DynamicPermission;

/**
 * check permission task
 */
public class PermissionCheckTask extends AsyncTask<String, Integer, Boolean> {
    public Context context;

    public EnabledListener checkResult;

    public PermissionCheckTask(Context context, EnabledListener checkResult) {
        this.context = context;
        this.checkResult = checkResult;
    }

    @Override
    public Boolean doInBackground(String... strings) {
        // Only the first argument is checked, so execute needs at least one permission string;
        // calling it with none throws ArrayIndexOutOfBoundsException here.
        return new DynamicPermission(context).checkPermission(strings[0], "NOTIFYCATION");
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The listener is optional; with a null one the result is dropped.
        if (checkResult != null) {
            checkResult.onEnabledChanged(aBoolean);
        }
    }
}
