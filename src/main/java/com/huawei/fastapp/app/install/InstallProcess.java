/*
 * Starts installation of a package file in two ways. install checks that the file exists and is
 * non-empty, then launches PackageInstallerActivity with the path and package name as extras.
 * createInstallIntent only builds a system install-package intent and does not start it; its data
 * is a content URI for the file obtained from ShareFileProvider.
 */
package com.huawei.fastapp.app.install;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.huawei.fastapp.api.module.share.ShareFileProvider;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.File;

public abstract class InstallProcess {
    private static final String TAG = "InstallProcess";

    public static void install(Context context, InstallInfo installInfo) {
        FastAppLog.debug(TAG,
            "install installProcess: Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT);
        startInstallerActivity(context, installInfo);
    }

    private static void startInstallerActivity(Context context, InstallInfo installInfo) {
        FastAppLog.info(TAG, "InstallProcess system install:"
            + installInfo.getPackageName() + "," + installInfo.getFilePath());
        File rpkFile = new File(installInfo.getFilePath());
        // An absent path, a directory or an empty file stops here with only a log entry, and the
        // caller gets no result to check.
        if (!rpkFile.exists() || !rpkFile.isFile() || rpkFile.length() <= 0) {
            FastAppLog.error(TAG,
                "InstallProcess system install failed,file not existed filePath:"
                    + installInfo.getFilePath());
            return;
        }

        // PackageInstallerActivity reads these extras by key; install_existing false and
        // install_change_path_times 0 are the values every call passes.
        Intent intent = new Intent(context, PackageInstallerActivity.class);
        intent.putExtra("install_path", installInfo.getFilePath());
        intent.putExtra("install_packagename", installInfo.getPackageName());
        intent.putExtra("install_existing", false);
        intent.putExtra("install_change_path_times", 0);
        // NEW_TASK lets a non-activity context start it; combined with MULTIPLE_TASK, each call
        // opens a new task even if an installer task is already running.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FastAppLog.error(TAG, "InstallProcess can not start install: installer activity not found.");
        }
    }

    public static Intent createInstallIntent(Context context, String filepath) {
        Intent install;
        File installRPKFile = new File(filepath);
        install = new Intent();
        // Only a context that is not an Activity needs NEW_TASK to start the intent; an Activity
        // context adds no task flag.
        if (!(context instanceof Activity))
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_INSTALL_PACKAGE);
        // The read grant lets the receiving installer open the content URI, whose authority is
        // this app's package name followed by ".fastappfileprovider".
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.setDataAndType(ShareFileProvider.getUriForFile(context, context.getPackageName() + ".fastappfileprovider",
                installRPKFile), "application/vnd.android.package-archive");
        return install;
    }
}
