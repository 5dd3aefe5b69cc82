/*
 * Each test runs upgrade. It saves an installed record at version 1 with a resource manifest,
 * optionally clears those resources, writes an unpacked version 2 into the temporary resource
 * directory, stores an update entity and marks the package pending on the RpkUpdateTask singleton.
 * It then triggers the silent upgrade, expects RpkUpdateService to be started and the pending info
 * cleared, and runs the service by hand. Finally it polls the database until the record reads
 * version 2. The pending info must be set before the trigger.
 */
package com.huawei.fastapp.app.checkrpkupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.fastapp.AppCacheCleaner;
import com.huawei.fastapp.AppPackageInfo;
import com.huawei.fastapp.AppUpdateEntity;
import com.huawei.fastapp.CacheDao;
import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.RpkUpdateTask;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.storage.database.FastAppProvider;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.storage.database.BaseRoomDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * The silent upgrade: once a hosted app exits, the downloaded update of the pending package replaces its installed
 * files, and the installed record takes the new version.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.rpkupdateservicetest")
public class RpkUpdateServiceTest {
    private static final String PKG = "com.example.tides";

    @Test
    public void pendingUpdateReplacesTheInstalledFiles() throws Exception {
        // The version 1 files stay, so the update has to overwrite them.
        upgrade(PKG, true);
    }

    @Test
    public void pendingUpdateIsPutInPlaceWhenTheInstalledFilesAreGone() throws Exception {
        // Version 1's resources are cleared first, so the update is put in place with nothing to
        // replace.
        upgrade("com.example.ebb", false);
    }

    private static void upgrade(String pkg, boolean withInstalledFiles) throws Exception {
        Application app = ShellTests.initApp();
        // the installed-app provider as the manifest declares it
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        InstalledAppItem installed = new InstalledAppItem();
        installed.setPackageName(pkg);
        installed.setName("Tides");
        installed.setVersionCode(1);
        FastAppDBManager.getInstance(app).saveOrUpdateApps(Collections.singletonList(installed));
        File resources = FastappDirUtils.getResourceDir(app, pkg, true);
        // This is the file the last assertion reads back, starting at version 1.
        Files.write(new File(resources, "manifest.json").toPath(), "{\"versionCode\":1}".getBytes(StandardCharsets.UTF_8));
        if (!withInstalledFiles) {
            // the user cleared the app's resources
            AppCacheCleaner.cleanAppResource(app, pkg);
        }
        // what the finished download left (RpkUpdateTask.saveUpgradeResultToDb and the unpacked package)
        File update = FastappDirUtils.getResourceTmpDir(app, pkg, true, true);
        // mkdirs is harmless if the directory already exists, and the write below needs it.
        update.mkdirs();
        Files.write(new File(update, "manifest.json").toPath(), "{\"versionCode\":2}".getBytes(StandardCharsets.UTF_8));
        AppUpdateEntity entity = new AppUpdateEntity(pkg);
        entity.setVersionCode("2");
        entity.setVersionName("2.0");
        CacheDao cacheDao = BaseRoomDatabase.getDatabase(app).getCacheDao();
        cacheDao.insertUpdateEntity(entity);
        AppPackageInfo pending = new AppPackageInfo();
        pending.setPackageName(pkg);
        // The pending info carries only the package name.
        RpkUpdateTask.INSTANCE.setPendingRpkUpdateInfo(pending);

        // The empty body drops each queued start intent, so the next one read comes from the
        // trigger.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services that the app's initialisation started
        }
        RpkUpdateTask.INSTANCE.triggerSilentUpgrade(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RpkUpdateService.class.getName(), start.getComponent().getClassName());
        assertNull(RpkUpdateTask.INSTANCE.getPendingRpkUpdateInfo());
        // Robolectric records started services without running them, so the service is built here
        // with flags 0 and start id 1.
        Robolectric.buildService(RpkUpdateService.class, start).create().startCommand(0, 1);

        InstalledAppItem after = null;
        // Up to 1500 rounds of 20 ms, about 30 s, idling the main looper, because the service
        // finishes later; the loop stops at the first read of version 2.
        for (int i = 0; i < 1500; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            after = FastAppDBManager.getInstance(app).getInstalledAppByPkg(pkg);
            if (after != null && after.getVersionCode() == 2) {
                break;
            }
        }
        assertEquals(2, after.getVersionCode());
        assertEquals("2.0", after.getVersionName());
        // The manifest in the installed resource directory now holds version 2, so the update's
        // files reached it.
        assertEquals("{\"versionCode\":2}",
            new String(Files.readAllBytes(new File(resources, "manifest.json").toPath()), StandardCharsets.UTF_8));
        // Once applied, the update entity is gone from the cache.
        assertNull(cacheDao.queryUpdateEntity(pkg));
    }
}
