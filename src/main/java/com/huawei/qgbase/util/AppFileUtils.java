/*
 * Builds absolute directory paths for the engine's files under the app's private "resource"
 * directory, optionally creating them. The two public methods resolve that base directory from a
 * Context and hand it to a private builder. One builder appends fastappEngine/<dir>. The other
 * appends fastappEngineTmp/update/<dir> or fastappEngineTmp/tmp/<dir>. Failures to resolve or
 * create a directory are only logged, and a File is still returned.
 */
package com.huawei.qgbase.util;

import android.content.Context;

import com.huawei.qgbase.log.QGLog;

import java.io.File;
import java.io.IOException;

/**
 * 在resource目录下获取或创建fastappEngine相关目录
 */
public class AppFileUtils {
    /**
     * Log tag shared by both path builders.
     */
    private static final String TAG = "AppFileUtils";
    public static final String FASTAPP_DIR = "fastappEngine";
    private static final String FASTAPP_TMPDIR = "fastappEngineTmp";
    private static final String FASTAPP_UPDATE = "update";
    private static final String FASTAPP_TMP = "tmp";

    private AppFileUtils() {

    }

    /**
     * 获取应用目录下的路径
     *
     * @param dir 所在根目录在fastappEngine文件夹下的目录，支持多级，例如：test/files","appid"，需结合绝对路径使用
     * @return 绝对路径
     */
    private static File getAbsoluteDir(File resourceDir, String dir, boolean create) {
        // Stays empty if getCanonicalPath throws, and the returned File is then built from that
        // empty path.
        String absolutePath = "";
        try {
            // For example, a canonical resource path R and dir "appid1" give
            // R/fastappEngine/appid1. An empty dir resolves to the fastappEngine directory itself,
            // because File drops the trailing separator.
            absolutePath =
                resourceDir.getCanonicalPath() + File.separator + FASTAPP_DIR + File.separator
                    + dir;
        } catch (IOException e) {
            QGLog.e(TAG, "getAbsoluteDir IOException");
        }
        File absoluteDir = new File(absolutePath);
        if (create) {
            // mkdirs also creates any missing parents, so a multi-level dir such as "test/files"
            // works.
            if (!absoluteDir.exists()) {
                boolean isSuccess = absoluteDir.mkdirs();
                // A failed mkdirs is only logged, so callers cannot tell from the return value
                // whether the directory exists.
                if (!isSuccess) {
                    QGLog.e(TAG, "create res file failure");
                }
            }
        }
        return absoluteDir;
    }

    /**
     * 获取应用目录下的路径
     *
     * @param resourceDir 根目录
     * @param dir         fastappEngineTmp文件夹下tmp或update目录中的目录
     * @param create      判断是否要创建目录
     * @param update      判断是创建更新包还是普通临时包，true:更新包
     * @return 绝对路径
     */
    private static File getAbsoluteTmpDir(File resourceDir, String dir, boolean create,
        boolean update) {
        String absolutePath = "";
        try {
            // The update flag selects the "update" subfolder, otherwise "tmp". For example,
            // getAppResTmpDir(ctx, "appid1", true, true) resolves to
            // R/fastappEngineTmp/update/appid1.
            if (update) {
                absolutePath =
                    resourceDir.getCanonicalPath() + File.separator + FASTAPP_TMPDIR
                        + File.separator + FASTAPP_UPDATE + File.separator + dir;
            } else {
                absolutePath =
                    resourceDir.getCanonicalPath() + File.separator + FASTAPP_TMPDIR
                        + File.separator + FASTAPP_TMP + File.separator + dir;
            }
        } catch (IOException e) {
            QGLog.e(TAG, "getAbsoluteTmpDir IOException");
        }
        File absoluteDir = new File(absolutePath);
        if (create) {
            if (!absoluteDir.exists()) {
                boolean isSuccess = absoluteDir.mkdirs();
                if (!isSuccess) {
                    QGLog.e(TAG, "create res file failure");
                }
            }
        }
        return absoluteDir;
    }

    /**
     * 获取应用resource目录下的路径
     *
     * @param context   上下文对象
     * @param resDirStr 需创建的文件夹，例如：appid1或者appid2.1.0.123或者直接传空字符串
     * @return 绝对路径
     */
    public static File getAppResDir(Context context, String resDirStr, boolean create) {
        // Context.getDir returns the app-private directory for the name "resource", creating it if
        // needed, so the base always exists before the subpath is appended.
        File resDir = context.getDir("resource", Context.MODE_PRIVATE);
        return getAbsoluteDir(resDir, resDirStr, create);
    }

    /**
     * 支持resource目录下的tmp文件和update文件
     *
     * @param context   上下文对象
     * @param resDirStr 需创建的文件夹，例如：appid1或者appid2.1.0.123或者直接传空字符串
     * @param create    判断是否要创建目录
     * @param update    判断是创建更新包还是普通临时包，true:更新包
     * @return 绝对路径
     */
    public static File getAppResTmpDir(Context context, String resDirStr, boolean create,
        boolean update) {
        // Same base directory as getAppResDir; only the subtree below it differs.
        File resourceDir = context.getDir("resource", Context.MODE_PRIVATE);
        return getAbsoluteTmpDir(resourceDir, resDirStr, create, update);
    }
}
