/*
 * Installs a downloaded package through the system installer. onCreate checks the path extra and
 * the file, then starts the installer intent built by InstallProcess for a result.
 * onActivityResult only logs that result and closes the screen.
 */
package com.huawei.fastapp.app.install;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastAppLog;

import java.io.File;

/**
 * Hands a downloaded package file to the system installer and closes when the installer returns. It
 * reads the extras that InstallProcess and PackageInstallHelper put: install_path and
 * install_packagename.
 */
public class PackageInstallerActivity extends Activity {
    private static final String TAG = "PackageInstallerActivity";

    private static final int REQUEST_CODE_INSTALL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here keeps a recreated screen from launching a second installer.
        if (savedInstanceState != null) {
            // the system installer is already showing for this request
            return;
        }
        Intent intent = getIntent();
        String path = intent == null ? null : intent.getStringExtra("install_path");
        String packageName = intent == null ? null : intent.getStringExtra("install_packagename");
        // A missing path, a directory or a file that is not there all end the screen. The package
        // name is only logged and may be null.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            FastAppLog.error(TAG, "install failed, no package file for " + packageName);
            finish();
            return;
        }
        Intent install = InstallProcess.createInstallIntent(this, path);
        // Asks the installer to report success or failure in the result code, which
        // onActivityResult logs.
        install.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        try {
            startActivityForResult(install, REQUEST_CODE_INSTALL);
        } catch (ActivityNotFoundException e) {
            FastAppLog.error(TAG, "install failed, no system installer for " + packageName);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, including a cancel, closes the screen. A failed install is only logged, not
        // retried.
        if (requestCode == REQUEST_CODE_INSTALL) {
            FastAppLog.info(TAG, "system install finished, result " + resultCode);
            finish();
        }
    }
}
