/*
 * Builds two paths once, when the class loads: the app files directory with a trailing separator,
 * and libSdm.so inside that directory.
 */
package com.huawei.fastapp;

import java.io.File;

public final class SdmLibPaths {
    public static final String baseDirPath;
    public static final String sdmLibraryPath;

    static {
        // Reads the context from AppContextHolder2 during class initialization, so both paths stay
        // fixed after that.
        baseDirPath = com.huawei.quickapp.framework.QAEnvironment.getFilesDir(AppContextHolder2.INSTANCE.getContext()) + File.separator;
        sdmLibraryPath = com.huawei.quickapp.framework.QAEnvironment.getFilesDir(AppContextHolder2.INSTANCE.getContext()) + File.separator + "libSdm.so";
    }
}
