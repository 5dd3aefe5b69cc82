/*
 * Builds File objects for engine-owned directories under the app's private resource, files, cache
 * and external roots, optionally creating them, and validates file-protocol paths. Each getter
 * passes a root either to resolveDir, which appends the fastappEngine directory and the sub-path,
 * or to resolveTmpDir, which first appends fastappEngineTmp and an update or tmp level. The two
 * external getters return null when the platform reports no external storage; the others always
 * return a File, even when creation failed.
 */
package com.huawei.fastapp.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 引擎文件目录工具类：在给定根目录下的 fastappEngine 或 fastappEngineTmp 子目录中定位文件，
 * 并对文件路径做校验。
 */
public class EngineFileUtils {
    private static final String TAG = "AppFileUtils";

    private static final String ENGINE_DIR_NAME = "fastappEngine";

    private static final String ENGINE_TMP_DIR_NAME = "fastappEngineTmp";

    private static final String UPDATE_DIR_NAME = "update";

    private static final String TMP_DIR_NAME = "tmp";

    /**
     * 存储路径为：context.getDir("resource").getCanonicalPath() + "/fastappEngine/" + subPath .
     *
     * @param context Context实例.
     * @param subPath 相对文件路径.
     * @param create  当文件不存在时是否需要生成.
     * @return 文件实例.
     */
    public static File getResourceDir(Context context, String subPath, boolean create) {
        // getDir creates the private resource root if needed, so the root exists even when create
        // is false.
        return resolveDir(context.getDir("resource", Context.MODE_PRIVATE), subPath, create);
    }

    /**
     * 存储路径为：context.getDir("resource").getCanonicalPath() + "/fastappEngineTmp/" + ("update" 或 "tmp") + "/" + subPath .
     *
     * @param context Context实例.
     * @param subPath 相对文件路径.
     * @param create  当文件不存在时是否需要生成.
     * @param update  true 使用update子目录，false 使用tmp子目录.
     * @return 文件实例.
     */
    public static File getResourceTmpDir(Context context, String subPath, boolean create, boolean update) {
        return resolveTmpDir(context.getDir("resource", Context.MODE_PRIVATE), subPath, create, update);
    }

    /**
     * 存储路径为：context.getFilesDir().getCanonicalPath() + "/fastappEngine/" + subPath .
     *
     * @param context Context实例.
     * @param subPath 相对文件路径.
     * @param create  当文件不存在时是否需要生成.
     * @return 文件实例.
     */
    public static File getInternalFilesSubdir(Context context, String subPath, boolean create) {
        return resolveDir(context.getFilesDir(), subPath, create);
    }

    /**
     * 存储路径为：context.getExternalFilesDir().getCanonicalPath() + "/fastappEngine/" + subPath ，外部存储不可用时返回null.
     *
     * @param context Context实例.
     * @param subPath 相对文件路径.
     * @param create  当文件不存在时是否需要生成.
     * @return 文件实例.
     */
    public static File getExternalFilesSubdir(Context context, String subPath, boolean create) {
        // Null means external storage is not currently available, and callers must handle a null
        // return.
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            return null;
        }

        return resolveDir(externalFilesDir, subPath, create);
    }

    /**
     * 存储路径为：context.getCacheDir().getCanonicalPath() + "/fastappEngine/" + subPath .
     *
     * @param context Context实例.
     * @param subPath 相对文件路径.
     * @param create  当文件不存在时是否需要生成.
     * @return 文件实例.
     */
    public static File getCacheSubdir(Context context, String subPath, boolean create) {
        return resolveDir(context.getCacheDir(), subPath, create);
    }

    /**
     * 存储路径为：context.getExternalCacheDir().getCanonicalPath() + "/fastappEngine/" + subPath ，外部存储不可用时返回null.
     *
     * @param context Context实例.
     * @param subPath 相对文件路径.
     * @param create  当文件不存在时是否需要生成.
     * @return 文件实例.
     */
    public static File getExternalCacheSubdir(Context context, String subPath, boolean create) {
        File extCacheDir = context.getExternalCacheDir();
        if (extCacheDir == null) {
            return null;
        }

        return resolveDir(extCacheDir, subPath, create);
    }

    private static File resolveDir(File baseDir, String subPath, boolean create) {
        // If the canonical path cannot be read, the returned File is built from an empty path
        // rather than being null.
        String absolutePath = "";
        try {
            // Only the root is canonicalized; subPath is appended as given, so root /root with
            // subPath app1 gives /root/fastappEngine/app1.
            absolutePath = new StringBuilder(baseDir.getCanonicalPath())
                    .append(File.separator)
                    .append(ENGINE_DIR_NAME)
                    .append(File.separator)
                    .append(subPath)
                    .toString();
        } catch (IOException e) {
            FastAppLog.error(TAG, "getAbsoluteDir IOException");
        }
        File resFile = new File(absolutePath);
        // Creation is attempted only when it is requested and the directory is missing. A failed
        // mkdirs is only logged and the File is still returned, so check exists before relying on
        // it.
        if (create && !resFile.exists() && !resFile.mkdirs()) {
            FastAppLog.error(TAG, "create res file failure");
        }
        return resFile;
    }

    private static File resolveTmpDir(File baseDir, String subPath, boolean create, boolean update) {
        String absolutePath = "";
        try {
            // update selects fastappEngineTmp/update, otherwise fastappEngineTmp/tmp; for subPath
            // pkg the path ends in /fastappEngineTmp/update/pkg or /fastappEngineTmp/tmp/pkg.
            if (update) {
                absolutePath = new StringBuilder(baseDir.getCanonicalPath())
                        .append(File.separator)
                        .append(ENGINE_TMP_DIR_NAME)
                        .append(File.separator)
                        .append(UPDATE_DIR_NAME)
                        .append(File.separator)
                        .append(subPath)
                        .toString();
            } else {
                absolutePath = new StringBuilder(baseDir.getCanonicalPath())
                        .append(File.separator)
                        .append(ENGINE_TMP_DIR_NAME)
                        .append(File.separator)
                        .append(TMP_DIR_NAME)
                        .append(File.separator)
                        .append(subPath)
                        .toString();
            }
        } catch (IOException e) {
            FastAppLog.error(TAG, "getAbsoluteTmpDir IOException");
        }
        File resFile = new File(absolutePath);
        if (create && !resFile.exists() && !resFile.mkdirs()) {
            FastAppLog.error(TAG, "create res file failure");
        }
        return resFile;
    }

    /**
     * <p>对file protocol文件映射的文件地址做校验，传入的路径中有..字段会被认为是非法值.</p>
     * <p>
     * 去掉 internal://、proto-file://、proto-ccfile:// 前缀后，路径不能为空，
     * 且不能包含空白字符以及 " ' : | * ? < > \ 字符.
     *
     * @param path File path
     * @return 校验结果 false 为校验不通过.
     */
    public static boolean isValidPath(String path) {
        // A null or empty path is invalid.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Any .. anywhere fails, even inside a name such as a..b, and the check runs on the whole
        // string before a prefix is stripped.
        if (path.contains("..")) {
            return false;
        }

        // At most one known scheme prefix is removed; any other scheme keeps its colon and so
        // fails the pattern check.
        if (path.startsWith("internal://")) {
            path = path.substring("internal://".length());
        } else if (path.startsWith("proto-file://")) {
            path = path.substring("proto-file://".length());
        } else if (path.startsWith("proto-ccfile://")) {
            path = path.substring("proto-ccfile://".length());
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }

        // 校验文件名
        if (Pattern.matches("[^\\s\"':|*?<>\\\\]+", path)) {
            return true;
        }

        return false;
    }
}
