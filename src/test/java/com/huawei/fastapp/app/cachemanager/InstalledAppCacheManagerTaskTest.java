package com.huawei.fastapp.app.cachemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.AppUpdateEntity;
import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.RpkUpdateTask;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.storage.database.BaseRoomDatabase;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.storage.database.FastAppProvider;
import com.huawei.fastapp.commons.config.FastServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;

import storeserver.StoreServer;

/**
 * The background update check of the installed apps (the cache task that the app's start runs): the store names the
 * apps whose package is newer, and their records are marked as needing an update; the download pass fetches the newer
 * package, keeps it for the silent upgrade (RpkUpdateServiceTest) and marks the record 2; before the agreement nothing
 * is asked. An opened app that is up to date has its stale flag cleared and its leftover download removed.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.installedappcachemanagertasktest")
public class InstalledAppCacheManagerTaskTest {
    /** The GRS setting of the app's own store route (the stand-in GRS reads grs.SERVICE.KEY). */
    private static final String STORE_ROUTE = "grs.com.huawei.fastapp.STORE";

    private static final String PKG = "com.example.quick.weather";

    private StoreServer server;

    @After
    public void stopStore() throws Exception {
        System.clearProperty(STORE_ROUTE);
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void installedAppWithANewerPackageIsMarkedForUpdate() throws Exception {
        server = StoreServer.start(new File("stubs/storeserver/catalogue.json"), 0);
        System.setProperty(STORE_ROUTE, server.getUrl());
        Application app = ShellTests.initApp();
        // the GRS routes, as the BI configuration sets them up once the region is known
        FastServer.initGrs(app);
        // the installed-app provider as the manifest declares it
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        InstalledAppItem installed = new InstalledAppItem();
        installed.setPackageName(PKG);
        installed.setName("Weather Now");
        installed.setVersionCode(0);
        FastAppDBManager.getInstance(app).saveOrUpdateApps(Collections.singletonList(installed));

        ProtocolStorage.setAgreementState(false);
        run(app, false);
        assertFalse(ShellTests.askedUpgrade(server));
        assertEquals(0, FastAppDBManager.getInstance(app).getInstalledAppByPkg(PKG).getNeedUpdate());

        ProtocolStorage.setAgreementState(true);
        ProtocolStorage.setServiceCountry("CN");
        run(app, false);
        assertTrue(ShellTests.askedUpgrade(server));
        assertEquals(1, FastAppDBManager.getInstance(app).getInstalledAppByPkg(PKG).getNeedUpdate());

        // the download pass fetches the newer package and keeps it for the silent upgrade
        run(app, true);
        AppUpdateEntity update = null;
        for (int i = 0; i < 1500 && update == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            update = BaseRoomDatabase.getDatabase(app).getCacheDao().queryUpdateEntity(PKG);
        }
        assertEquals("1", update.getVersionCode());
        // downloaded: the record's flag goes to 2 (ready for the silent upgrade)
        assertEquals(2, FastAppDBManager.getInstance(app).getInstalledAppByPkg(PKG).getNeedUpdate());
    }

    @Test
    public void anOpenedAppThatIsUpToDateHasItsStaleUpdateFlagCleared() throws Exception {
        server = StoreServer.start(new File("stubs/storeserver/catalogue.json"), 0);
        System.setProperty(STORE_ROUTE, server.getUrl());
        Application app = ShellTests.initApp();
        FastServer.initGrs(app);
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        ProtocolStorage.setAgreementState(true);
        ProtocolStorage.setServiceCountry("CN");
        // an earlier check found an update, and its download left files behind
        InstalledAppItem installed = new InstalledAppItem();
        installed.setPackageName(PKG);
        installed.setName("Weather Now");
        installed.setVersionCode(1);
        installed.setNeedUpdate(1);
        FastAppDBManager.getInstance(app).saveOrUpdateApps(Collections.singletonList(installed));
        File leftover = FastappDirUtils.getResourceTmpDir(app, PKG, true, false);
        leftover.mkdirs();

        // the loader's check of the app it opens (BaseLoaderActivity), now at the store's version
        AppInfo2 opened = new AppInfo2();
        opened.setPackageName(PKG);
        opened.setVersionCode("1");
        RpkUpdateTask.INSTANCE.checkRpkUpdate(app, opened, (isRpkConflict, rpkUpdateInfo) -> fail());
        for (int i = 0; i < 1500 && leftover.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(leftover.exists());
        assertEquals(0, FastAppDBManager.getInstance(app).getInstalledAppByPkg(PKG).getNeedUpdate());
    }

    /** The task as the app's start runs it (FastApplicationBase): its check pass, or its download pass. */
    private static void run(Application app, boolean isDownload) {
        Intent intent = new Intent(app, InstalledAppCacheManagerTask.class)
            .putExtra(InstalledAppCacheManagerTask.EXTRA_IS_DOWNLOAD, isDownload);
        InstalledAppCacheManagerTask task = Robolectric.buildService(InstalledAppCacheManagerTask.class, intent).create().get();
        task.onHandleIntent(intent);
    }
}
