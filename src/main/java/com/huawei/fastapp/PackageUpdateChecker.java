package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public final class PackageUpdateChecker {
    /**
     * Computes the install flags of a package from its resource and preload directories and its installed item.
     *
     * @param context       Context
     * @param packageName   package name
     * @param isReopen      is reopen
     * @param latestRequire is latest version required
     * @param item          InstalledAppItem
     * @return install flags
     */
    public static int getInstallFlags(Context context, String packageName, boolean isReopen,
                                      boolean latestRequire, InstalledAppItem item) {
        // Bits: 1 alone means no usable copy, 2 a valid installed item, 4 only a preload copy, 8
        // update needed, 32 needUpdate 2 when not reopening. For example, resource dir present,
        // valid item, needUpdate 2 and not reopening gives 2|32 = 34.
        int versionFragment = 0;
        File currentFile = FastappDirUtils.getResourceDir(context, packageName, false);
        if (!currentFile.exists()) {
            File preloadFile = FastappDirUtils.getPreloadDir(context, packageName, false);
            if (preloadFile.exists()) {
                versionFragment |= 4;
            } else {
                // versionFragment is still 0 here, so this returns 1.
                return versionFragment |= 1;
            }
        }

        if (item != null) {
            if (!TextUtils.isEmpty(item.getLoadCachePath())
                    && !TextUtils.isEmpty(item.getCertificateHash())) {
                versionFragment |= 2;
                if (item.getNeedUpdate() == 1) {
                    versionFragment |= 8 | 2;
                } else if (item.getNeedUpdate() == 2 && !isReopen) {
                    versionFragment |= 32;
                }
            } else if ((versionFragment & 4) == 0) {
                return versionFragment |= 1;
            }
        } else if ((versionFragment & 4) == 0) {
            return versionFragment |= 1;
        }

        if (latestRequire) {
            versionFragment |= 8;
        }

        // a preloaded package that needs an update reports only flag 1
        if ((versionFragment & 4) != 0) {
            // For example, preload only, a valid item and latestRequire give 4|2|8, which
            // collapses to 1.
            if ((versionFragment & 8) != 0) {
                return 1;
            }
        }

        return versionFragment;
    }
}
