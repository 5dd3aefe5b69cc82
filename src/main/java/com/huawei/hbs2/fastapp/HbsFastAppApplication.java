/*
 * Keeps the webview and textures directories separate for each host package by overriding getDir.
 * Once setPackageName has stored a non-empty name, requests for those two names resolve to a
 * subfolder named after the package inside a directory with a separate_ prefix, created on demand.
 * Any other name, an empty package name or a failed creation falls back to the default directory.
 */
package com.huawei.hbs2.fastapp;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.weex.utils.WXLogUtils;

import java.io.File;

/**
 * 处理webview、textures目录冲突问题
 *
 */
public class HbsFastAppApplication extends Application {
    private static String packageName = "";

    /**
     * 保存使用者本身的packageName
     *
     * @param packageName
     *            packageName
     */
    public static void setPackageName(String packageName) {
        HbsFastAppApplication.packageName = packageName;
    }

    public HbsFastAppApplication() {
        super();
    }

    @Override
    public File getDir(String name, int mode) {
        final String webViewName = "webview";
        final String texturesName = "textures";
        if (webViewName.equals(name) || texturesName.equals(name)) {
            WXLogUtils.d("getDir for app webview or app textures");
            if (TextUtils.isEmpty(packageName)) {
                WXLogUtils.e("getDir: fail to get PackageName form GlobalEnvironmentConfig");
                return super.getDir(name, mode);
            }
            // The prefixed name matches neither special name, so this recursive call takes the
            // default path; for example, webview maps to separate_webview plus the package name.
            File packageNameDir = getDir("separate_" + name, Context.MODE_PRIVATE);
            File file = new File(packageNameDir, packageName);
            if (file.exists()) {
                return file;
            }
            try {
                // mkdir creates only the last level, so the parent must already exist; the getDir
                // call above creates it.
                if (file.mkdir()) {
                    return file;
                }
                WXLogUtils.e("fail to create separate " + name + " dir due to invalid path");
            } catch (SecurityException ignore) {
                WXLogUtils.e("fail to create separate " + name + " dir due to SecurityException");
            }
        }
        return super.getDir(name, mode);
    }
}
