package com.huawei.fastapp;

import android.content.Context;

import java.io.File;

/**
 * ex 播放 工具类
 *
 */
public class ExoFileUtils {
    public static final String EXO_DIR_NAME = "exoplay";

    /**
     * 获取应用 files 目录下指定文件名的 File 对象
     *
     * @param context Context上下文
     * @param cacheKey 本地文件名
     * @return File 目标File对象
     */
    public static File getExoFile(Context context, String cacheKey) {
        // cacheKey is used as given, so a separator in it reaches a subdirectory of the files
        // directory.
        String filePath = context.getFilesDir().getAbsolutePath() + File.separator + cacheKey;
        return new File(filePath);
    }

}
