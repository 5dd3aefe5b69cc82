/*
 * Keeps a static package name, fed by a listener registered with WXSDKInstance, and uses it in
 * getDir to give each app its own "webview" and "textures" directory. Until setPackageNameHook is
 * called and the listener fires, the name stays empty and getDir returns the shared directories.
 * On startup, outside isolated processes and on API 23 or later, a background task sets up the
 * crypto engine under the "security" directory and saves a work key when no key file exists.
 */
package com.huawei.fastapp.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.fastapp.ThreadPools2;
import com.huawei.quickapp.framework.IQAPackageNameUpdateListener;
import com.huawei.quickapp.framework.security.HbsCryptoEngine;
import com.huawei.quickapp.framework.utils.QALogUtils;
import com.taobao.weex.WXSDKInstance;

import java.io.File;

/**
 * application of fastapp
 */
public class HbsFastAppApplication extends Application {

    /**
     * Read by getDir to choose the per-app subdirectory; an empty value means getDir falls back to
     * the shared directory.
     */
    public static String packageName = "";

    /**
     * set packageName
     *
     * @param packageName packageName
     * @return the given packageName
     */
    public static String setPackageName2(String packageName) {
        HbsFastAppApplication.packageName = packageName;
        return packageName;
    }

    /**
     * registers a listener that keeps the package name up to date
     */
    public static void setPackageNameHook() {
        WXSDKInstance.setHbsPackageListener(
            new IQAPackageNameUpdateListener() {
                @Override
                public void setPackageName(String packageName) {
                    HbsFastAppApplication.setPackageName2(packageName);
                }
            });
    }


    /**
     * Whether the current process is the isolated process
     *
     * @return isolated
     */
    public boolean isIsolatedProcess() {
        if (android.os.Process.isIsolated()) {
            return true;
        }
        return false;
    }

    @Override
    public File getDir(String name, int mode) {
        // With packageName "a.b", getDir("webview") returns the subdirectory "a.b" inside the
        // directory for "separate_webview"; that inner call does not match these names, so it
        // falls through to super.getDir.
        if ("webview".equals(name) || "textures".equals(name)) {
            QALogUtils.d("getDir for app webview or app textures");
            if (TextUtils.isEmpty(packageName)) {
                QALogUtils.e("getDir: fail to get PackageName form GlobalEnvironmentConfig");
            } else {
                // create separate dir for current app
                File file;
                File parent = getDir("separate_" + name, Context.MODE_PRIVATE);
                file = new File(parent, packageName);
                if (file.exists()) {
                    return file;
                }

                // try to create separate dir
                try {
                    // When mkdir returns false or throws, control falls through to super.getDir,
                    // so the app shares the default directory.
                    if (file.mkdir()) {
                        return file;
                    }
                    QALogUtils.e("fail to create separate " + name + " dir due to invalid path");
                } catch (SecurityException e) {
                    QALogUtils.e("fail to create separate " + name + " dir due to SecurityException");
                }
            }
        }
        // use original dir creator
        return super.getDir(name, mode);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Isolated processes get no crypto setup.
        if (isIsolatedProcess()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ThreadPools2.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // "security" is not one of the separated names, so this resolves to the shared
                    // directory.
                    String baseDirPath = getDir("security", Context.MODE_PRIVATE).getAbsolutePath();
                    HbsCryptoEngine.getInstance().initHbsCryptoEngine(getApplicationContext(), "prefetch", baseDirPath);
                    // A new work key is saved only when no key file exists, so an existing key is
                    // kept.
                    if (!HbsCryptoEngine.getInstance().isExistKeyFile()) {
                        HbsCryptoEngine.getInstance().saveWorkKeyAsync();
                    }
                }
            });
        }
    }
}
