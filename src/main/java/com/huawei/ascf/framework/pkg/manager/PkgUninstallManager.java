/*
 * Removes installed packages from both database services and from storage. Removal works either
 * for a single version or for every version of one package type. Cached subpackages are cleared
 * through PkgInstallManager.
 */
package com.huawei.ascf.framework.pkg.manager;

import android.content.Context;

import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.SharePreferencesUtil;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.pkg.PkgLogger;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

import java.io.File;
import java.io.IOException;

public class PkgUninstallManager {
    /**
     * Uninstall pkg by pkgType, and version
     *
     * @param context context
     * @param pkgName pkgName
     * @param versionCode versionCode
     */
    public static void uninstallPkgByVersion(Context context, String pkgName, int versionCode) {
        // The type is taken from the current instance's PkgInfo via getPkgType, not from an
        // argument, so the current instance decides which type's rows and folder are removed.
        PkgInfo pkgInfo = AppInstanceManager.getPkgInfo();
        String pkgType = PkgQueryManager.getPkgType(pkgInfo);
        // Null callbacks mean these deletions report no result to this code.
        AscfDbServiceManager.getInstance().getPkgService().deleteByVersionCode(pkgName, pkgType, versionCode, null);
        AscfDbServiceManager.getInstance().getVersionService().deleteByVersionCode(pkgName, pkgType, versionCode, null);
        // If the canonical path cannot be resolved, the path stays empty and is still passed to
        // deleteFile.
        String manifest = "";
        try {
            File deleteFile = StorageUtil.getVersionDir(context, pkgName, versionCode, pkgType);
            manifest = deleteFile.getCanonicalPath();
        } catch (IOException e) {
            PkgLogger.logError("PkgUninstallManager", "get delete pkg file path fail");
        }
        FileUtil.deleteFile(manifest);
    }

    /**
     * Uninstall pkg by pkgType, not include version
     *
     * @param context context
     * @param pkgName pkgName
     * @param pkgType pkgType
     */
    public static void uninstallPkgByType(Context context, String pkgName, String pkgType) {
        // Clears every version of the type from both tables and the type's app folder. It then
        // removes the preference entry whose key is the package name.
        AscfDbServiceManager.getInstance().getPkgService().deleteByPkgType(pkgName, pkgType);
        AscfDbServiceManager.getInstance().getVersionService().deleteByPkgType(pkgName, pkgType);
        FileUtil.deleteFile(StorageUtil.getAppSubDir(context, pkgName, pkgType));
        SharePreferencesUtil.removeKey(pkgName);
    }

    /**
     * Clear cache sub pkgs
     */
    public static void clearCachePkgs() {
        PkgLogger.logInfo("PkgUninstallManager", "clearCachePkgs");
        PkgInstallManager.clearLoadedSubPkgs();
    }
}
