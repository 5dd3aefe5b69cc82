package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.fastapp.api.module.share.ShareFileProvider;

import java.io.File;

public abstract class PackageInstallIntents {

    /**
     * A context that is not an activity needs NEW_TASK to start the installer. The read grant lets
     * the installer open the content URI.
     */
    public static Intent createInstallIntent(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // The authority must match the declared file provider. If the path is rejected, the
            // exception is passed to the caller.
            Uri apkUri = ShareFileProvider.getUriForFile(context, context.getPackageName() + ".fastappfileprovider", new File(apkPath));
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } catch (IllegalArgumentException e) {
            throw e;
        }
        return intent;
    }
}
