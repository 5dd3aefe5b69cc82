/*
 * Builds per-package directory paths under the app's storage roots, optionally creating them, and
 * checks path strings for allowed characters. Four builders (engine, package, preload, tmp/update)
 * canonicalise a root, append fixed segments and the package name, and call mkdirs when isCreate
 * is true and the directory is missing. The Context wrappers only choose the root: cache, files,
 * external cache or files, or the private "pref" and "resource" directories. The result of mkdirs
 * is ignored, so callers get the File back whether or not creation succeeded.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

public class FastappDirUtils {
    public static final String APP_FILE_UTILS_TAG = "AppFileUtils";
    public static final String FASTAPP_ENGINE_DIR = "fastappEngine";
    public static final String FASTAPP_ENGINE_TMP_DIR = "fastappEngineTmp";
    public static final String PRELOAD_DIR = "preload";
    public static final String TMP_DIR = "tmp";
    public static final String UPDATE_DIR = "update";

    public static File getEngineDir(File file, String packageName, boolean isCreate) {
        // If getCanonicalPath throws, the exception is swallowed and the File is built from this
        // initial value.
        String canonicalPath = "";
        try {
            String basePath = file.getCanonicalPath();
            // Layout: <root>/fastappEngine/<packageName>.
            canonicalPath = basePath + File.separator + FASTAPP_ENGINE_DIR + File.separator + packageName;
        } catch (IOException e) {
        }
        File targetDir = new File(canonicalPath);
        if (isCreate && !targetDir.exists()) {
            targetDir.mkdirs();
        }
        return targetDir;
    }

    public static File getPackageDir(File file, String packageName, boolean isCreate) {
        String canonicalPath = "";
        try {
            String basePath = file.getCanonicalPath();
            // Layout: <root>/<packageName>, with no engine segment.
            canonicalPath = basePath + File.separator + packageName;
        } catch (IOException e) {
        }
        File targetDir = new File(canonicalPath);
        if (isCreate && !targetDir.exists()) {
            targetDir.mkdirs();
        }
        return targetDir;
    }

    public static File getPreloadDir(Context context, String packageName, boolean isCreate) {
        // getDir creates the private "resource" directory if needed; mode 0 is MODE_PRIVATE.
        File dirResource = context.getDir("resource", 0);
        String canonicalPath = "";
        try {
            String basePath = dirResource.getCanonicalPath();
            // Layout: <resource dir>/fastappEngineTmp/preload/<packageName>.
            canonicalPath = basePath + File.separator + FASTAPP_ENGINE_TMP_DIR + File.separator + PRELOAD_DIR + File.separator + packageName;
        } catch (IOException e) {
        }
        File file = new File(canonicalPath);
        if (isCreate && !file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getTmpOrUpdateDir(File file, String packageName, boolean isCreate, boolean isUpdate) {
        String canonicalPath = "";
        try {
            // isUpdate selects <root>/fastappEngineTmp/update/<packageName>; otherwise the update
            // segment is tmp.
            if (isUpdate) {
                String basePath = file.getCanonicalPath();
                canonicalPath = basePath + File.separator + FASTAPP_ENGINE_TMP_DIR + File.separator + UPDATE_DIR + File.separator + packageName;
            } else {
                String basePath = file.getCanonicalPath();
                canonicalPath = basePath + File.separator + FASTAPP_ENGINE_TMP_DIR + File.separator + TMP_DIR + File.separator + packageName;
            }
        } catch (IOException e) {
        }
        File targetDir = new File(canonicalPath);
        if (isCreate && !targetDir.exists()) {
            targetDir.mkdirs();
        }
        return targetDir;
    }

    public static File getCacheEngineDir(Context context, String packageName, boolean isCreate) {
        return getEngineDir(context.getCacheDir(), packageName, isCreate);
    }

    public static File getCachePackageDir(Context context, String packageName, boolean isCreate) {
        return getPackageDir(context.getCacheDir(), packageName, isCreate);
    }

    public static File getExternalCacheEngineDir(Context context, String packageName, boolean isCreate) {
        File externalCacheDir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, and null is passed
        // on to the caller instead of a File.
        if (externalCacheDir == null) {
            return null;
        }
        return getEngineDir(externalCacheDir, packageName, isCreate);
    }

    public static File getExternalCachePackageDir(Context context, String packageName, boolean isCreate) {
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            return null;
        }
        return getPackageDir(externalCacheDir, packageName, isCreate);
    }

    public static File getExternalFilesEngineDir(Context context, String packageName, boolean isCreate) {
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            return null;
        }
        return getEngineDir(externalFilesDir, packageName, isCreate);
    }

    public static File getExternalFilesPackageDir(Context context, String packageName, boolean isCreate) {
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            return null;
        }
        return getPackageDir(externalFilesDir, packageName, isCreate);
    }

    public static File getFilesEngineDir(Context context, String packageName, boolean isCreate) {
        return getEngineDir(context.getFilesDir(), packageName, isCreate);
    }

    public static File getFilesPackageDir(Context context, String packageName, boolean isCreate) {
        return getPackageDir(context.getFilesDir(), packageName, isCreate);
    }

    /**
     * The pref and resource roots use the same fastappEngine/<packageName> layout as the other
     * engine directories.
     */
    public static File getPrefDir(Context context, String packageName, boolean isCreate) {
        return getEngineDir(context.getDir("pref", 0), packageName, isCreate);
    }

    public static File getResourceDir(Context context, String packageName, boolean isCreate) {
        return getEngineDir(context.getDir("resource", 0), packageName, isCreate);
    }

    public static File getResourceTmpDir(Context context, String packageName, boolean isCreate, boolean isUpdate) {
        return getTmpOrUpdateDir(context.getDir("resource", 0), packageName, isCreate, isUpdate);
    }

    public static boolean isValidPath(String path) {
        if (TextUtils.isEmpty(path) || path.contains("..")) {
            return false;
        }
        if (path.startsWith("internal://")) {
            path = path.substring(11);
        } else if (path.startsWith("proto-file://")) {
            path = path.substring(13);
        } else if (path.startsWith("proto-ccfile://")) {
            path = path.substring(15);
        }
        return Pattern.matches("[^\"':|*?<>\\\\]+", path);
    }
}
