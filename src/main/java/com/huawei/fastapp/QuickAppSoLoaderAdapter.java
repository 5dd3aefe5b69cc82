/*
 * Backs the quick-app SDK's native library loading with SoLoader: both load methods call
 * loadLibrary, and initLoader must run first to set SoLoader up. When the running app is the SDK's
 * host package, its native library directory is put ahead of SoLoader's other sources, so host
 * libraries and their dependencies resolve from there first.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.facebook.soloader.DirectorySoSource;
import com.facebook.soloader.SoLoader;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.adapter.IQASoLoaderAdapter;

import java.io.File;
import java.io.IOException;

/**
 * @Desc: QuickAppSoLoaderAdapter
 */
public final class QuickAppSoLoaderAdapter implements IQASoLoaderAdapter {

    @Override
    public void doLoad(String soName) {
        SoLoader.loadLibrary(soName);
    }

    @Override
    public void doLoadLibrary(String soName) {
        SoLoader.loadLibrary(soName);
    }

    @Override
    public void initLoader(Application mApplication) {
        SoLoader.init(mApplication.getApplicationContext(), false);
        try {
            // Construct higher version application process so library loading path NativeLibraryDir
            ApplicationInfo mInfo = mApplication.getApplicationInfo();
            // Without application info or a package name the host comparison cannot run, so only
            // the default sources are used.
            if(mInfo == null || TextUtils.isEmpty(mInfo.packageName)) {
                return;
            }
            String mHostPkg = QASDKManager.getInstance().getHostPackageName();
            if(mInfo.packageName.equals(mHostPkg)) {
                File file = new File(mInfo.nativeLibraryDir);
                SoLoader.prependSoSource(new DirectorySoSource(file, DirectorySoSource.RESOLVE_DEPENDENCIES));
            }
        } catch (IOException mInException) {
            // A failed prepend leaves the default sources in place and initialization simply
            // returns.
            new StringBuilder().append("load so file failed:").append(mInException.getMessage());
        }
    }
}
