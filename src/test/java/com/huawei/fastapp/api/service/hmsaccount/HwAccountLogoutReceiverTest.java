package com.huawei.fastapp.api.service.hmsaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.fastapp.DfxProviderCheck;
import com.huawei.fastapp.PackageInstallChecker;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.api.service.hmsaccount.db.HwidLoginSqlite;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The account sign-out broadcast as the app's start registers it (FastApplicationBase): once the HUAWEI ID
 * provider (a system app's) says nobody is signed in, the games' and apps' stored logins are cleared, so their next session check
 * finds no record; while it says someone is signed in, they are kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.hwaccountlogoutreceivertest")
public class HwAccountLogoutReceiverTest {
    private static int hasLogin;

    /** How many of the provider's answers the receiver has closed, once it has acted on them. */
    private static volatile int closed;

    @Test
    public void signOutClearsTheStoredLoginsOnlyWhenTheSystemsIdProviderHasNobodySignedIn() throws Exception {
        Application app = ShellTests.initApp();
        // a user who has accepted the agreement (signed in once, then removes the account)
        ProtocolStorage.setAgreementState(true);
        // the HUAWEI ID service with its login provider, first installed as an ordinary app
        PackageInfo hwid = new PackageInfo();
        hwid.packageName = "com.huawei.hwid";
        hwid.versionName = "6.0";
        hwid.applicationInfo = new ApplicationInfo();
        hwid.applicationInfo.packageName = hwid.packageName;
        shadowOf(app.getPackageManager()).installPackage(hwid);
        ProviderInfo provider = new ProviderInfo();
        provider.name = IdProvider.class.getName();
        provider.packageName = hwid.packageName;
        provider.authority = "com.huawei.hwid.api.provider";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
        Robolectric.buildContentProvider(IdProvider.class).create(provider);
        HwidLoginSqlite logins = new HwidLoginSqlite(app);
        logins.saveLogin("com.example.game", System.currentTimeMillis(), "uid-sha256");

        // a provider of an app that isn't the system's is not asked: the trust check refuses it
        hasLogin = 0;
        List<String> refused = new CopyOnWriteArrayList<>();
        DfxProviderCheck reporter = PackageInstallChecker.getProviderCheck();
        PackageInstallChecker.setProviderCheck((authority, pkg, version, result, description) -> refused.add(pkg));
        try {
            signOut(app, () -> !refused.isEmpty());
        } finally {
            PackageInstallChecker.setProviderCheck(reporter);
        }
        assertTrue(logins.queryLoginTime("com.example.game") > 0);
        hwid.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(hwid);
        hasLogin = 1;
        signOut(app, () -> closed == 1);
        assertTrue(logins.queryLoginTime("com.example.game") > 0);

        hasLogin = 0;
        signOut(app, () -> logins.queryLoginTime("com.example.game") < 0);
        assertEquals(-1L, logins.queryLoginTime("com.example.game"));
        logins.close();
    }

    /** The account is removed; the main looper runs until the receiver's work has done what the condition sees. */
    private static void signOut(Application app, BooleanSupplier done) throws InterruptedException {
        app.sendBroadcast(new Intent("com.huawei.hwid.ACTION_REMOVE_ACCOUNT"));
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The HUAWEI ID provider's has_login answer. */
    public static class IdProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"hasLogin"}) {
                @Override
                public void close() {
                    super.close();
                    closed++;
                }
            };
            cursor.addRow(new Object[] {hasLogin});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
