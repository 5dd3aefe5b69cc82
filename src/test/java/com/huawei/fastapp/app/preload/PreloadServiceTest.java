package com.huawei.fastapp.app.preload;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;

import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.PackageInstallChecker;
import com.huawei.fastapp.PreloadAidlInterface;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.RpkPreloader;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.commons.config.FastServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;

import storeserver.StoreServer;

/**
 * The preload service for other apps: an app whose signing key the app allow list names has a hosted app's package
 * fetched ahead of its first start; another app's request fetches nothing.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.preloadservicetest")
public class PreloadServiceTest {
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
    public void anAllowListedCallersPreloadFetchesThePackage() throws Exception {
        server = StoreServer.start(new File("stubs/storeserver/catalogue.json"), 0);
        System.setProperty(STORE_ROUTE, server.getUrl());
        // a China-region device: the store's GRS routes are served for the China service country
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        Application app = ShellTests.initApp();
        // the GRS routes, as the BI configuration sets them up once the region is known
        FastServer.initGrs(app);
        ProtocolStorage.setAgreementState(true);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        byte[] certificate = Files.readAllBytes(new File(
            "src/test/resources/com/huawei/fastapp/app/preload/caller.der").toPath());
        install(app, "com.example.caller", 10123, certificate);
        install(app, "com.example.other", 10124, certificate);
        // the app allow list as the whitelist configuration delivers it: the caller's signing key hash
        String key = PackageInstallChecker.getSignatureKeyHash(app, "com.example.caller");
        FastAppPreferenceManager.getInstance(app).putStringByProvider("key_fasy_app_whitelist",
            "{\"version\":1,\"status\":0,\"hwAppAllowList\":\"[{\\\"com.example.caller\\\":[\\\"" + key + "\\\"]}]\"}");
        PreloadAidlInterface service = bind(app);

        ShadowBinder.setCallingUid(10124);
        service.preload(PKG);
        ShadowLooper.idleMainLooper();
        assertFalse(ShellTests.askedUpgrade(server));

        ShadowBinder.setCallingUid(10123);
        service.preload(PKG);
        boolean downloaded = false;
        for (int i = 0; i < 1500 && !downloaded; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            downloaded = RpkPreloader.getInstance().isRpkDownloaded(app, PKG);
        }
        assertTrue(downloaded);
        assertTrue(ShellTests.askedUpgrade(server));
    }

    private static void install(Application app, String packageName, int uid, byte[] certificate) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[] {new Signature(certificate)};
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, packageName);
    }

    /** The service as another app reaches it: bound by its component, each call parcelled through its binder. */
    private static PreloadAidlInterface bind(Application app) {
        ShellTests.bind(PreloadService.class);
        IBinder[] bound = new IBinder[1];
        app.bindService(new Intent().setComponent(new ComponentName(app, PreloadService.class)),
            new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    bound[0] = service;
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
        ShadowLooper.idleMainLooper();
        return PreloadAidlInterface.Stub.asInterface(new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return bound[0].transact(code, data, reply, flags);
            }
        });
    }
}
