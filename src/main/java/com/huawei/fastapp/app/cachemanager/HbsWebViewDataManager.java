/*
 * Deletes a host application's per-package WebView and texture directories under the device data
 * directory. clearWebViewData checks both ids, builds the application's data path and hands it to
 * deleteSeparateDirs. That method removes the two subdirectories through the recursive deleteFile
 * and logs each outcome.
 */
package com.huawei.fastapp.app.cachemanager;

import android.os.Environment;
import android.text.TextUtils;

import com.huawei.quickapp.framework.utils.QALogUtils;

import java.io.File;

/**
 * 管理hbs的Webview数据
 *
 */

public class HbsWebViewDataManager {
    public static final String TAG = "HbsWebViewDataManager";

    public static final String WEBVIEW_DIR = "/app_separate_webview"; // webview目录：/app_separate_webview/packageName

    public static final String TEXTURES_DIR = "/app_separate_textures";

    public static final String DATA_PATH = Environment.getDataDirectory().getPath() + "/data/"; // /data/data/

    /**
     * 删除data文件内容
     *
     * @param path 文件路径
     * @param packageName 子目录
     */
    public static void deleteSeparateDirs(String path, String packageName) {
        // Both deletions are attempted independently, so a failure here does not skip the textures
        // directory.
        if (deleteFile(new File(path + WEBVIEW_DIR, packageName))) {
            QALogUtils.i(TAG, "delete separate WebViewDir successfully, AppName:" + packageName);

        } else {
            QALogUtils.e(TAG, "delete separate WebViewDir failed, AppName:" + packageName);
        }

        if (deleteFile(new File(path + TEXTURES_DIR, packageName))) {
            QALogUtils.i(TAG, "delete separate TexturesDir successfully, AppName:" + packageName);
        } else {
            QALogUtils.e(TAG, "delete separate TexturesDir failed, AppName:" + packageName);
        }
    }

    public static boolean deleteFile(File path) {

        // A missing target counts as failure, so clearing the same package twice logs an error the
        // second time.
        if (path == null || !path.exists()) {
            QALogUtils.e(TAG, "deleteFile: the file is null or not exist!");
            return false;
        }

        if (path.isFile()) {
            return path.delete();
        } else if (path.isDirectory()) {
            File[] list = path.listFiles();
            // listFiles returns null on an I/O error. Both null and an empty listing go straight
            // to deleting the directory itself.
            if (list == null || list.length == 0) {
                return path.delete();
            }

            for (File file : list) {
                // Stops at the first child that cannot be removed, leaving the rest of the tree
                // and this directory in place.
                if (!deleteFile(file)) {
                    return false;
                }
            }
        } else {
            QALogUtils.e(TAG, "deleteFile: the file is not file or dir");
            return false;
        }

        return path.delete();
    }

    public static void clearWebViewData(String applicationId, String packageName) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(applicationId)) {
            QALogUtils.e(TAG, "clearWebViewData: the applicationId or packageName is empty");
            return;
        }
        // For applicationId "com.example" and package "p", the targets become
        // /data/data/com.example/app_separate_webview/p and
        // /data/data/com.example/app_separate_textures/p.
        String path = DATA_PATH + applicationId;
        deleteSeparateDirs(path, packageName);
    }
}
