/*
 * Sets up native-library loading for Weex through SoLoader. initLoader must run before
 * doLoadLibrary so that SoLoader has been initialised.
 */
package com.huawei.fastapp.commons.adapter;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.facebook.soloader.DirectorySoSource;
import com.facebook.soloader.SoLoader;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.adapter.IWXSoLoaderAdapter;

import java.io.File;
import java.io.IOException;

public final class SoLoaderAdapter implements IWXSoLoaderAdapter {

    private static final String PACKAGE_NAME = "com.huawei.fastapp" ;

    private static final String DEV_PACKAGE_NAME = "com.huawei.fastapp.dev";

    @Override
    public void initLoader(Application application) {
        SoLoader.init(application.getApplicationContext(), false);
        try {
            ApplicationInfo info = application.getApplicationInfo();
            if(info == null || TextUtils.isEmpty(info.packageName)) {
                return;
            }
            // Only the two listed package names get their own nativeLibraryDir prepended as a
            // source. Any other package keeps SoLoader's default sources.
            if(info.packageName.equals(PACKAGE_NAME) || info.packageName.equals(DEV_PACKAGE_NAME)) {
                SoLoader.prependSoSource(new DirectorySoSource(new File(info.nativeLibraryDir), 1));

            }
        } catch (IOException e1) {
            // If prepending the directory fails, the IOException is logged and initialisation
            // still finishes without the extra source.
            FastAppLog.warn("soLoader", "load so file failed:" + e1.getMessage());
        }

    }

    @Override
    public void doLoadLibrary(String libName) {
        SoLoader.loadLibrary(libName);
    }

    /**
     * Takes a full file path, not a library name, and bypasses SoLoader.
     */
    @Override
    public void doLoad(String path) {
        System.load(path);
    }
}
