package com.baidu.swan.apps.storage;

import android.text.TextUtils;

import com.baidu.swan.apps.ioc.SwanAppRuntime;
import com.baidu.swan.apps.runtime.SwanApp;

import java.io.File;

/**
 * Where a smart program keeps its data: its storage name, and its folders for temporary and
 * saved files under the host's files folder, one pair per program id.
 */
public final class StorageUtil {
    private static final String SWAN_APP_FOLDER = "aiapps_folder";
    private static final String TMP_FOLDER = "tmp";
    private static final String STORE_FOLDER = "store";

    private StorageUtil() {
    }

    /** The program's id names its storage; "default" when it has none. */
    public static String getStorageName(SwanApp app) {
        String appId = app == null ? null : app.getAppId();
        return TextUtils.isEmpty(appId) ? "default" : appId;
    }

    /** The folder of the program's temporary files; null without a program id. */
    public static String getSwanAppTmpDirectory(String appId) {
        return getDirectory(TMP_FOLDER, appId);
    }

    /** The folder of the files that the program saved; null without a program id. */
    public static String getSwanAppStoreDirectory(String appId) {
        return getDirectory(STORE_FOLDER, appId);
    }

    private static String getDirectory(String kind, String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        File root = new File(SwanAppRuntime.getAppContext().getFilesDir(), SWAN_APP_FOLDER);
        return new File(new File(root, kind), appId).getAbsolutePath();
    }
}
