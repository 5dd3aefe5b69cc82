/*
 * Tests CreateShortCutService and CreateShortCutActivity. The first test binds the service while
 * the calling uid maps to a package other than the market, then calls it through a proxy, so every
 * call is marshalled through transact. The second test puts a callback into the service's static
 * map, builds the creation screen directly with the extras it expects, and checks the pinned
 * shortcut and the reported code. Results collects each report as "code package", and icon()
 * supplies a Base64 PNG for the icon argument.
 */
package com.huawei.fastapp.app.shortcut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;

import com.huawei.fastapp.IShortcutService;
import com.huawei.fastapp.ShortcutCallback;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shortcut creation for another app: the service answers a caller that isn't the app market with code 2 (its
 * caller check stays in force); the creation screen that the service opens pins the hosted app's shortcut, which
 * opens its loader, and reports 0 to the stored callback.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.createshortcutservicetest")
public class CreateShortCutServiceTest {
    private static final String PKG = "com.example.quick.weather";

    /**
     * Records each onResult as "result packageName", in the order the calls arrive.
     */
    private static final class Results extends ShortcutCallback {
        final List<String> results = new ArrayList<>();

        @Override
        public void onResult(int result, String packageName) {
            results.add(result + " " + packageName);
        }
    }

    @Test
    public void aCallerThatIsNotTheMarketIsRefused() throws Exception {
        Application app = ShellTests.initApp();
        // Uid 10123 maps to a package that is not the market, and ShadowBinder reports it as the
        // caller.
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, "com.example.caller");
        ShadowBinder.setCallingUid(10123);
        ShellTests.bind(CreateShortCutService.class);
        IBinder[] bound = new IBinder[1];
        // With BIND_AUTO_CREATE the service is created; onServiceConnected runs once the main
        // looper is idled below.
        app.bindService(new Intent().setComponent(new ComponentName(app, CreateShortCutService.class)),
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
        // each call parcelled through the binder, as from another process
        IShortcutService service = IShortcutService.Stub.asInterface(new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                // Returning null stops asInterface from using a local object, so it builds a proxy
                // instead.
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwards each marshalled call to the service's real binder.
                return bound[0].transact(code, data, reply, flags);
            }
        });
        Results callback = new Results();
        service.createShortcut(PKG, icon(), "Weather Now", callback);
        // The same call with an empty icon string gets 1 instead of 2.
        service.createShortcut(PKG, "", "Weather Now", callback);
        assertEquals("[2 " + PKG + ", 1 " + PKG + "]", callback.results.toString());
    }

    @Test
    public void theCreationScreenPinsTheShortcutAndReportsIt() throws Exception {
        Application app = ShellTests.initApp();
        ShellTests.bind(CreateShortCutService.class);
        Results callback = new Results();
        // what the service's task stores and starts for a permitted caller
        CreateShortCutService.getCallbacks().put(PKG, callback);
        Intent intent = new Intent(app, CreateShortCutActivity.class).putExtra("packageName", PKG)
            .putExtra("iconStr", icon()).putExtra("name", "Weather Now").putExtra("callerPackageName", "com.huawei.appmarket");
        Robolectric.buildActivity(CreateShortCutActivity.class, intent).setup();
        // Runs any work the screen posted during setup before the checks.
        ShadowLooper.idleMainLooper();

        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Weather Now", pinned.get(0).getShortLabel().toString());
        // The pinned shortcut's intent names the hosted app's package in the loader's extra.
        assertEquals(PKG, pinned.get(0).getIntent().getStringExtra("rpk_load_package"));
        assertEquals("[0 " + PKG + "]", callback.results.toString());
    }

    private static String icon() {
        // A 48 by 48 bitmap filled with one colour; PNG is lossless, so the quality of 100 has no
        // effect.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the Base64 text on a single line, with no line breaks.
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }
}
