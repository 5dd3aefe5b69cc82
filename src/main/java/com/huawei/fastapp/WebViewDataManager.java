/*
 * Deletes a hosted app's separate WebView and texture data. clearWebViewData builds the host's
 * data directory under the system data root. clearSeparateDirs then removes the subfolder named
 * after the package under each of the two suffix directories through deleteRecursively and logs
 * each outcome.
 */
package com.huawei.fastapp;

import android.os.Environment;
import android.text.TextUtils;

import com.huawei.quickapp.framework.utils.QALogUtils;

import java.io.File;

public class WebViewDataManager {
    public static final String TAG = "HbsWebViewDataManager";
    public static final String WEBVIEW_DIR_SUFFIX = "/app_separate_webview";
    public static final String TEXTURES_DIR_SUFFIX = "/app_separate_textures";
    public static final String DATA_ROOT = Environment.getDataDirectory().getPath() + "/data/";

    /**
     * 清除私有存储目录
     *
     * @param appDir 数据目录
     * @param appName 应用名称
     */
    public static void clearSeparateDirs(String appDir, String appName) {
        String webviewDir = appDir + WEBVIEW_DIR_SUFFIX;
        if (deleteRecursively(new File(webviewDir, appName))) {
            QALogUtils.i(TAG, "delete separate WebViewDir successfully, AppName:" + appName);
        } else {
            QALogUtils.e(TAG, "delete separate WebViewDir failed, AppName:" + appName);
        }

        // This deletion runs even when the WebView one failed, since each result is only logged.
        String texturesDir = appDir + TEXTURES_DIR_SUFFIX;
        if (deleteRecursively(new File(texturesDir, appName))) {
            QALogUtils.i(TAG, "delete separate TexturesDir successfully, AppName:" + appName);
        } else {
            QALogUtils.e(TAG, "delete separate TexturesDir failed, AppName:" + appName);
        }
    }

    /**
     * 清除指定应用的私有存储目录
     */
    public static void clearWebViewData(String applicationId, String packageName) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(applicationId)) {
            QALogUtils.e(TAG, "clearWebViewData: the applicationId or packageName is empty");
            return;
        }
        // With applicationId "com.example.host" and the usual "/data" data directory this gives
        // "/data/data/com.example.host", so the targets are
        // ".../app_separate_webview/<packageName>" and ".../app_separate_textures/<packageName>".
        String appDir = DATA_ROOT + applicationId;
        clearSeparateDirs(appDir, packageName);
    }


    /**
     * 删除某个文件（包括文件夹）
     *
     * @param file 要删除的文件
     * @return 删除成功返回true， 否则false
     */
    public static boolean deleteRecursively(File file) {
        // A missing path counts as failure, so data that was never created is logged as a failed
        // deletion.
        if (file == null || !file.exists()) {
            QALogUtils.e(TAG, "deleteFile: the file is null or not exist!");
            return false;
        }
        if (file.isFile()) {
            return file.delete();
        } else if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            // listFiles returns null when the directory cannot be listed; the delete is then tried
            // directly.
            if (listFiles == null || listFiles.length == 0) {
                return file.delete();
            }
            for (File f : listFiles) {
                // Stops at the first child that cannot be deleted, leaving it, any unvisited
                // children and the directory in place.
                if (!deleteRecursively(f)) {
                    return false;
                }
            }
            return file.delete();
        } else {
            QALogUtils.e(TAG, "deleteFile: the file is not file or dir");
            return false;
        }
    }

}
