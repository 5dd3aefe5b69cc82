package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The install flags that decide how the loader gets a hosted app (RealRpkLoadTask4.getRpkStatus): 1 asks the
 * distribute service for it, 2 loads the installed copy (8 with it: an update is due), a preloaded copy that
 * needs the newest version asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageUpdateCheckerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static InstalledAppItem installed(int needUpdate) {
        InstalledAppItem item = new InstalledAppItem();
        item.setLoadCachePath("/data/rpk");
        item.setCertificateHash("cert");
        item.setNeedUpdate(needUpdate);
        return item;
    }

    @Test
    public void installedCopiesLoadAndMissingOnesAreFetched() {
        assertEquals(1, PackageUpdateChecker.getInstallFlags(context, "com.example.none", false, false, installed(0)));

        FastappDirUtils.getResourceDir(context, "com.example.app", true);
        assertEquals(2, PackageUpdateChecker.getInstallFlags(context, "com.example.app", false, false, installed(0)));
        assertEquals(2 | 8, PackageUpdateChecker.getInstallFlags(context, "com.example.app", false, false,
            installed(1)));
        assertEquals(2 | 32, PackageUpdateChecker.getInstallFlags(context, "com.example.app", false, false,
            installed(2)));
        assertEquals(2, PackageUpdateChecker.getInstallFlags(context, "com.example.app", true, false, installed(2)));
        assertEquals(1, PackageUpdateChecker.getInstallFlags(context, "com.example.app", false, false, null));

        FastappDirUtils.getPreloadDir(context, "com.example.preloaded", true);
        assertEquals(4, PackageUpdateChecker.getInstallFlags(context, "com.example.preloaded", false, false, null));
        assertEquals(1, PackageUpdateChecker.getInstallFlags(context, "com.example.preloaded", false, true, null));
    }
}
