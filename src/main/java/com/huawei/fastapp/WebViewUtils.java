/*
 * Manages WebView data directories on Android 9 and later. setDataDirectorySuffix gives the
 * process's WebView a suffix taken from the package name or the process name and records success
 * in a static flag; fixDataDirLock reads that flag to build paths to webview lock files and,
 * through tryLockOrRecreateFile, deletes and recreates a lock file it cannot lock. Other helpers
 * delete named cache entries or a package's app directories, report failures to the BI adapter,
 * and find the Activity behind a WebView. The suffixed lock paths are used only after
 * setDataDirectorySuffix has succeeded in this process.
 */
package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * android9适配工具类.
 *
 */
public class WebViewUtils {
    public static final String TAG = "WebViewUtils";

    /**
     * Becomes true only after WebView.setDataDirectorySuffix succeeds and is never reset, so only
     * the first suffix in a process is applied.
     */
    public static boolean sDataDirectorySuffixSet = false;

    /**
     * 创建文件.
     *
     * @param fileToBeCreate 要创建的文件
     * @param create Judgment condition
     */
    public static void createFileIfDeleted(File fileToBeCreate, boolean create) {
        // Does nothing when create is false; callers pass the result of a delete, so the file is
        // recreated only after a successful deletion. Failures are logged, not thrown.
        if (create) {
            try {
                if (!fileToBeCreate.exists()) {
                    fileToBeCreate.createNewFile();
                }
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "createFile Exception: " + e.getMessage());
            }
        }
    }

    /**
     * 删除缓存目录下指定名称的文件.
     *
     * @param context context
     * @param dirName dirName
     */
    public static void deleteCacheDir(Context context, String dirName) {
        // The log states only whether each argument is present, never its value.
        if (context == null || TextUtils.isEmpty(dirName)) {
            FastLogUtils.eF(TAG, String.format(
                Locale.ENGLISH, "deleteCaches context:%s, dirName:%s",
                context == null ? "null" : "not null", TextUtils.isEmpty(dirName) ? "dirName is empty" : "dirName not empty"));
            return;
        }

        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            File[] fileList = cacheDir.listFiles();
            if (fileList != null) {
                for (File file : fileList) {
                    // Only direct children of the cache directory whose name equals dirName
                    // exactly are deleted; a null listing skips everything.
                    if (file.getName().equals(dirName)) {
                        FileStorageHelper2.deleteGeneralFile(file);
                    }
                }
            }
        }
    }

    /**
     * 清空H5游戏cookies目录.
     *
     * @param context context
     * @param packageName packageName
     */
    public static void deleteCookieDirs(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(TAG, String.format(
                    Locale.ENGLISH, "deleteCookies context:%s, dirName:%s",
                    context == null ? "null" : "not null", TextUtils.isEmpty(packageName) ? "dirName is empty" : "dirName not empty"));
            return;
        }

        // getDir names directories with an app_ prefix, so for package x.y this deletes app_x.y
        // and app_hws_x.y; getDir creates either one first if it is missing.
        String hwPackageName = "hws_" + packageName;
        File f1 = context.getDir(packageName, Context.MODE_PRIVATE);
        File f2 = context.getDir(hwPackageName, Context.MODE_PRIVATE);
        FileStorageHelper2.deleteGeneralFile(f1);
        FileStorageHelper2.deleteGeneralFile(f2);
    }

    /**
     * 修复web_data.lock文件被锁导致的webview无法初始化的问题.
     *
     * @param context context
     * @param packageName packageName
     */
    public static void fixDataDirLock(Context context, String packageName) {
        // Lock files are handled only on API 28 and later, the level where setDataDirectorySuffix
        // is called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        if (context == null || TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(TAG, "context or packageName is null");
            return;
        }
        try {
            String suffix;
            Set<String> pathSet = new HashSet<String>();
            suffix = "_" + packageName;
            // Without a suffix set in this process the default app_webview paths are checked; with
            // one, package x.y gives app_webview_x.y/webview_data.lock.
            if (!sDataDirectorySuffixSet) {
                suffix = "";
            }
            String pathDataDir =
                context.getDataDir().getCanonicalPath();

            String databasePath = pathDataDir + File.separator
                + "app_webview" + suffix + File.separator + "webview_data.lock";
            // pathSet is a HashSet, so when both lock files exist, which one is checked first does
            // not follow insertion order.
            pathSet.add(databasePath);
            String cachedPath = pathDataDir + File.separator
                + "app_hws_webview" + suffix + File.separator + "webview_data.lock";
            pathSet.add(cachedPath);
            // only the first existing lock file is handled
            for (String pathTmp : pathSet) {
                File fileTmp = new File(pathTmp);
                if (fileTmp.exists()) {
                    tryLockOrRecreateFile(context, fileTmp, packageName);
                    break;
                }
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "fixWebViewDataDirLock Exception: " + e.getMessage());

            // Code 0 is sent for any exception while resolving or checking the paths.
            reportBiEvent(context, packageName, "0",
                    "fixWebViewDataDirLock Exception: " + e.getMessage());
        }
    }

    public static void reportBiEvent(Context context, String packageName, String code, String msg) {
        // Reporting is skipped when no BI adapter is registered.
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (biNormAdapter != null) {
            biNormAdapter.reportServiceException(context, new ServiceExceptionInfo(packageName,
                TAG, code, msg));
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    public static void tryLockOrRecreateFile(Context context, File tmpFile, String packageName) {
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(tmpFile,
                    "rw")) {
            FileChannel fileChannel = randomAccessFile.getChannel();
            // tryLock returns null when another process holds the lock; a lock that is obtained is
            // released at once, since only its availability is being tested.
            FileLock fileLock = fileChannel.tryLock();
            if (fileLock != null) {
                fileLock.close();
            } else {
                // The file is recreated only if delete() succeeded, and the event is reported with
                // code 1 either way.
                createFileIfDeleted(tmpFile, tmpFile.delete());

                reportBiEvent(context, packageName, "1", "webview_data.lock is locked, try to create");
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "tryLockOrRecreateFile Exception: " + e.getMessage());
            // The try-with-resources has already closed the file here; it is recreated only if it
            // existed and was deleted, and code 2 is reported.
            createFileIfDeleted(tmpFile, tmpFile.exists() && tmpFile.delete());

            reportBiEvent(context, packageName, "2", "webview_data.lock is locked, try to create");
        }
    }

    /**
     * 调用webView.setDataDirectorySuffix方法.
     *
     * @param context context
     * @param packageName packageName
     */
    public static void setDataDirectorySuffix(Context context, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // H5-generated packages keep the default directory, and once the flag is set later
            // calls return early.
            if (PackageNameUtil.isH5GeneratedPackage(packageName)) {
                return;
            }
            if (sDataDirectorySuffixSet) {
                return;
            }
            String suffixFinal = packageName;
            if (TextUtils.isEmpty(suffixFinal)) {
                String processName = PackageNameUtil.getCurrentProcessName(context);
                if (!TextUtils.isEmpty(processName)) {
                    // Falls back to the text after the last dot of the process name, for example
                    // a.b.c gives c; a name without a dot is used whole.
                    suffixFinal = processName.substring(processName.lastIndexOf(".") + 1);
                }
            }
            if (TextUtils.isEmpty(suffixFinal)) {
                FastLogUtils.eF(TAG, "webViewSetDataDirectorySuffix suffix is empty");

                reportBiEvent(context, packageName, "4", "webViewSetDataDirectorySuffix suffix is empty");
                return;
            }

            FastLogUtils.iF(TAG, "webViewSetDataDirectorySuffix suffix: " + suffixFinal);
            try {
                // Throws IllegalStateException if a WebView was already created in this process,
                // and the flag then stays false.
                WebView.setDataDirectorySuffix(suffixFinal);
                sDataDirectorySuffixSet = true;
            } catch (IllegalStateException e) {
                FastLogUtils.eF(TAG, "IllegalStateException: Can't set data directory suffix: WebView already initialized");
                BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
                if (biNormAdapter != null) {
                    // This path reports code 1120 directly instead of going through reportBiEvent.
                    biNormAdapter.reportServiceException(context, new ServiceExceptionInfo(
                        packageName, TAG, "1120", "IllegalStateException: Can't set data directory suffix: "
                            + "WebView already initialized: " + e));
                }
            }
        }
    }

    /**
     * The activity the web view is shown in: its context, or the first activity among the contexts
     * that context wraps; null when there is none.
     *
     * @param webView webView
     * @return the activity, or null
     */
    public static Activity getActivity(WebView webView) {
        Context context = webView.getContext();
        // Unwraps ContextWrapper layers until an Activity is found; reaching a base context that
        // is not a wrapper ends the loop and returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
