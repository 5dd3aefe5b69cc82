package com.huawei.ascf.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.huawei.ascf.common.trace.AscfTrace;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * WebView data directory helpers.
 * In this class, we optimize the logic for initializing WebView data directory lock to prevent repeated lock attempts
 * in the same process.
 */
public class WebViewUtils {

    /**
     * Process-wide flags, because the WebView suffix and data lock apply to the whole process.
     */
    private static boolean suffixSet = false;
    private static boolean dataDirLocked = false;

    /**
     * set dataDirectorySuffix for webView
     *
     * @param suffix setDataDirectorySuffix
     */
    public static void setDataDirectorySuffix(String suffix) {
        if (suffixSet) {
            AscfTrace.i(WebViewUtils.class.getSimpleName(), "webview suffix already set");
            return;
        }
        // WebView.setDataDirectorySuffix exists only from API 28 and must run before any WebView
        // is used in the process. The flag is set only on success, so a failed call can be
        // retried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WebView.setDataDirectorySuffix(suffix);
                suffixSet = true;
            } catch (Exception ex) {
                AscfTrace.w(WebViewUtils.class.getSimpleName(), "set webview suffix fail, " + ex.getMessage());
            }
        }
    }

    /**
     * fix lock webViewDataDir
     * <p>
     * Looks for the WebView data lock file (app_webview or app_hws_webview, with the appId suffix
     * if a suffix was set) and tries to lock it; if it cannot be locked, the file is deleted and recreated.
     *
     * @param context context used to resolve the data directory
     * @param appId appId used as data directory suffix
     */
    public static void fixDataDirLock(Context context, String appId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return; // api<28 not lock
        }
        if (context == null || TextUtils.isEmpty(appId)) {
            AscfTrace.e("WebViewUtils", "context or appId is null");
            return;
        }
        if (dataDirLocked) {
            AscfTrace.i("WebViewUtils", "current process webView data has locked");
            return;
        }
        AscfTrace.d("WebViewUtils", "fixWebViewDataDirLock");
        try {
            // candidate lock file paths
            Set<String> fieldSet = new HashSet<>();
            // The directory name carries "_" + appId only when this process set the suffix. For
            // example, appId "abc" gives app_webview_abc/webview_data.lock, otherwise
            // app_webview/webview_data.lock.
            String fieldPrefix = "_" + appId;
            if (!suffixSet) {
                fieldPrefix = "";
            }
            String dataDirPath = context.getDataDir().getCanonicalPath();
            fieldSet.add(dataDirPath + File.separator + "app_webview" + fieldPrefix + File.separator
                    + "webview_data.lock");
            fieldSet.add(dataDirPath + File.separator + "app_hws_webview" + fieldPrefix + File.separator
                    + "webview_data.lock");
            // HashSet order is unspecified, so when both lock files exist, which one is handled is
            // not fixed.
            Iterator<String> iterator = fieldSet.iterator();
            while (iterator.hasNext()) {
                String value = iterator.next();
                File file = new File(value);
                if (file.exists()) {
                    AscfTrace.d("WebViewUtils", "path: " + value);
                    tryLockOrRecreateFile(file);
                    // only the first existing lock file is handled
                    break;
                }
            }
        } catch (Exception ex) {
            AscfTrace.e("WebViewUtils", "fixWebViewDataDirLock Exception: " + ex.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private static void tryLockOrRecreateFile(File file) {
        boolean deleteResult = false;
        // tryLock returns null when another process holds the lock. The lock is released right
        // away; success only marks the directory usable, so later calls skip the check.
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
             FileLock fileLock = randomAccessFile.getChannel().tryLock()) {
            if (fileLock != null) {
                fileLock.close();
                dataDirLocked = true;
                AscfTrace.i("WebViewUtils", "try lock success");
            } else {
                // A lock held elsewhere is resolved by deleting the file and recreating it empty.
                deleteResult = file.delete();
                recreateFile(file, deleteResult);
            }
        } catch (Exception ex) {
            AscfTrace.e("WebViewUtils", "tryLockOrRecreateFile Exception: " + ex.getMessage());
            if (file.exists()) { // try to lock fail, file still exists(not be deleted);
                deleteResult = file.delete();
            }
            recreateFile(file, deleteResult);
        }
    }

    private static void recreateFile(File file, boolean deleteResult) {
        AscfTrace.i("WebViewUtils", "createFile deleted: " + deleteResult);
        // The file is recreated only after a successful delete. Otherwise the existing file is
        // left as is.
        if (deleteResult) {
            try {
                if (!file.exists()) {
                    boolean createRst = file.createNewFile();
                    AscfTrace.i("WebViewUtils", "createNewFile result: " + createRst);
                }
            } catch (Exception ex) {
                AscfTrace.e("WebViewUtils", "createFile Exception: " + ex.getMessage());
            }
        }
    }
}
