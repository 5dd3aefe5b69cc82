/*
 * Opens a quick-app package in one of three ways. openPackage has the base class load it and then
 * call openCallback, which points at openFastApp unless replaced. H5-generated packages are
 * forwarded to the H5 process, half-screen apps are announced and the calling activity's task is
 * closed, and all others are launched by the base class.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.app.databasemanager.FastAppDBManager;

public class FastAppLauncher2 extends BaseLauncher {

    public BaseLauncher.OpenCallback openCallback;

    /**
     * Creates the launcher
     *
     * @param context activity that starts the launch
     */
    public FastAppLauncher2(Activity context) {
        super(context);
        openCallback = this::openFastApp;
    }

    /**
     * open fastapp
     *
     * @param packageName package to open
     * @param mStorageType storage type of the package
     */
    public void openPackage(String packageName, int mStorageType) {
        super.loadPackage(packageName, mStorageType, openCallback);
    }

    public void notifyOpenCallback(Context context, String packageName) {
        openCallback.onOpen(context, packageName);
    }

    public final void openFastApp(Context context, String packageName) {
        if (PackageNameUtil.isH5GeneratedPackage(packageName)) {
            Intent intent = new Intent();
            intent.putExtra("rpk_load_package", packageName);
            MainToH5MessageSender.sendToH5Process(context, intent, 12);
            return;
        }

        AppInfoRecord appInfoRecord = FastAppDBManager.getInstance(context).getProcessInfoByPackageName(packageName);
        // The context must be an Activity on this path, since it is cast in order to finish and
        // remove its task.
        if (appInfoRecord != null && appInfoRecord.isHalfScreen()) {
            HalfScreenUtils.notifyLaunchingHalfApp(context, packageName, true);
            ((Activity) context).finishAndRemoveTask();
        } else {
            super.launchPackage(context, packageName);
        }
    }
}
