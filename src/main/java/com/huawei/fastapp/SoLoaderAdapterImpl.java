/*
 * Routes native library loading through the SoLoader library. initLoader sets SoLoader up, and
 * only when the running app's package equals the host package named by QASDKManager does it add
 * the app's native library directory at the front of SoLoader's sources. doLoad and doLoadLibrary
 * make the same call.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.facebook.soloader.DirectorySoSource;
import com.facebook.soloader.SoLoader;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.adapter.IQASoLoaderAdapter;

import java.io.File;
import java.io.IOException;

/**
 * use soLoader to load so files
 *
 */
public final class SoLoaderAdapterImpl implements IQASoLoaderAdapter {
    @Override
    public void doLoad(String libName) {
        SoLoader.loadLibrary(libName);
    }

    @Override
    public void doLoadLibrary(String libName) {
        SoLoader.loadLibrary(libName);
    }

    @Override
    public void initLoader(Application app) {
        try {
            SoLoader.init(app.getApplicationContext(), false);
            ApplicationInfo applicationInfo = app.getApplicationInfo();
            // Without a package name there is nothing to compare, so no extra source is added.
            if (applicationInfo == null || TextUtils.isEmpty(applicationInfo.packageName)) {
                return;
            }
            String packageName = QASDKManager.getInstance().getHostPackageName();
            // Calling equals on the non-empty app package keeps this comparison working when the
            // host name is null.
            if (applicationInfo.packageName.equals(packageName)) {
                SoLoader.prependSoSource(
                        new DirectorySoSource(new File(applicationInfo.nativeLibraryDir), 1));
            }
        } catch (IOException | IllegalStateException e) {
            FastLogUtils.eF("soLoader", "load so file failed:" + e.getMessage());
        }
    }
}
