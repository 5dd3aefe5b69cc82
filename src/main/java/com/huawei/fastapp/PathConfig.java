/*
 * Computes paths under the app's files directory once, at class load; VDR_LIB_PATH is the
 * libVdr.so file in that directory.
 */
package com.huawei.fastapp;

import java.io.File;

public final class PathConfig {

    /**
     * 路径
     */
    public static final String DIR = FileUtils.getFilesDirPath(ContextProvider.getContext()) + File.separator;

    public static final String VDR_LIB_PATH =
            FileUtils.getFilesDirPath(ContextProvider.getContext()) + File.separator + "libVdr.so";
}
