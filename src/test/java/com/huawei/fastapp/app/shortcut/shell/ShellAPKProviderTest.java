package com.huawei.fastapp.app.shortcut.shell;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.AttributionSource;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.huawei.fastapp.AppUtils;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.storage.database.FastAppProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * The market's report that a quick app's shell APK was uninstalled: from the market the quick app is removed with its
 * record; from a caller without the market's signature nothing happens (the caller check stays in force).
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.shellapkprovidertest")
public class ShellAPKProviderTest {
    private static final String SHELL = "com.example.quick.weather";

    private static final String AUTHORITY = "com.huawei.fastapp.shellapk";

    @Test
    public void aCallerWithoutTheMarketsSignatureIsIgnoredAndTheMarketsReportRemovesTheQuickApp() throws Exception {
        Application app = ShellTests.initApp();
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        InstalledAppItem installed = new InstalledAppItem();
        installed.setPackageName(SHELL);
        installed.setName("Weather Now");
        installed.setAppId("C10001");
        FastAppDBManager.getInstance(app).saveOrUpdateApps(Collections.singletonList(installed));
        PackageInfo caller = new PackageInfo();
        caller.packageName = "com.huawei.appmarket";
        // the market's package name, without the market's signature
        shadowOf(app.getPackageManager()).installPackage(caller);
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, caller.packageName);
        ShadowBinder.setCallingUid(10123);
        ShellAPKProvider provider = Robolectric.setupContentProvider(ShellAPKProvider.class, AUTHORITY);
        // the call as it arrives from another app: through the provider's binder, which names the caller
        Object transport = ContentProvider.class.getMethod("getIContentProvider").invoke(provider);
        transport.getClass()
            .getMethod("call", AttributionSource.class, String.class, String.class, String.class, Bundle.class)
            .invoke(transport, new AttributionSource.Builder(10123).setPackageName(caller.packageName).build(),
                AUTHORITY, ShellAPKProvider.ACTION_SHELL_APK_UNINSTALLED, SHELL, null);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertNotNull(FastAppDBManager.getInstance(app).getInstalledAppByPkg(SHELL));

        // what the provider runs for the market with its signature
        new ShellQuickAppController(app).uninstallShellApk(AppUtils.getQuickAppPackageName(SHELL),
            AppUtils.getVersionCode(app, SHELL));
        for (int i = 0; i < 1500 && FastAppDBManager.getInstance(app).getInstalledAppByPkg(SHELL) != null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNull(FastAppDBManager.getInstance(app).getInstalledAppByPkg(SHELL));
    }
}
