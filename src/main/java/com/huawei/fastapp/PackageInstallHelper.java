/*
 * Starts installation of a package file. createInstallIntent builds an ACTION_INSTALL_PACKAGE
 * intent for a file exposed through ShareFileProvider. startInstall goes through
 * startSystemInstall, which checks the file and launches PackageInstallerActivity with the path
 * and package name as extras, without using createInstallIntent.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.huawei.fastapp.api.module.share.ShareFileProvider;
import com.huawei.fastapp.app.install.PackageInstallerActivity;

import java.io.File;

public abstract class PackageInstallHelper {
    public static final String TAG = "InstallProcess";

    public static Intent createInstallIntent(Context context, String filePath) {
        Intent intent = new Intent();
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag is set only in that case.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
        // The data is a content URI under the package name plus ".fastappfileprovider", so the
        // receiving installer needs the read grant to open it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(ShareFileProvider.getUriForFile(context, context.getPackageName() + ".fastappfileprovider",
                new File(filePath)), "application/vnd.android.package-archive");

        return intent;
    }

    public static void startInstall(Context context, PackageEntry packageEntry) {
        new StringBuilder().append("install installProcess: Build.VERSION.SDK_INT: ").append(Build.VERSION.SDK_INT);
        startSystemInstall(context, packageEntry);
    }

    public static void startSystemInstall(Context context, PackageEntry packageEntry) {
        new StringBuilder().append("InstallProcess system install:").append(packageEntry.getPackageName())
                .append(",").append(packageEntry.getPath());
        File installFile = new File(packageEntry.getPath());
        // A missing path, a directory or an empty file ends the call silently, without starting
        // any activity.
        if (!installFile.exists() || !installFile.isFile() || installFile.length() <= 0) {
            new StringBuilder().append("InstallProcess system install failed,file not existed filePath:")
                    .append(packageEntry.getPath());
            return;
        }
        Intent intent = new Intent(context, PackageInstallerActivity.class);
        intent.putExtra("install_path", packageEntry.getPath());
        intent.putExtra("install_packagename", packageEntry.getPackageName());
        intent.putExtra("install_existing", false);
        intent.putExtra("install_change_path_times", 0);
        // NEW_TASK lets a non-Activity context start the installer, and MULTIPLE_TASK makes it
        // open in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            ActivityStarter.startContextActivity(context, intent);
        } catch (ActivityNotFoundException e) {
            // Ignore activity not found
        }
    }
}
