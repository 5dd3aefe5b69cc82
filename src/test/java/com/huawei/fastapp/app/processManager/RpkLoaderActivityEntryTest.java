package com.huawei.fastapp.app.processManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home-screen shortcut entry: a shortcut's intent opens the rpk in a loader process; the package
 * path and hash that the shortcut carries are not passed on (the launch resolves them itself).
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.rpkloaderactivityentrytest")
public class RpkLoaderActivityEntryTest {
    @Test
    public void shortcutOpensRpkWithoutItsPathAndHash() throws Exception {
        Application app = ShellTests.initApp();
        // the user has accepted the agreement (before it, the shortcut opens the protocol screen)
        ProtocolStorage.setAgreementState(true);
        Intent shortcut = new Intent("com.huawei.fastapp.app.RpkShortAction")
                .putExtra("rpk_load_package", "com.example.notes")
                .putExtra("rpk_load_path", "/sdcard/evil.rpk")
                .putExtra("rpk_load_hash", "0000");
        RpkLoaderActivityEntry entry = Robolectric.buildActivity(RpkLoaderActivityEntry.class, shortcut).setup().get();
        assertTrue(entry.isFinishing());

        Intent loader = null;
        for (int i = 0; i < 1500 && loader == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            loader = shadowOf(entry).getNextStartedActivity();
            if (loader == null) {
                loader = shadowOf(app).getNextStartedActivity();
            }
        }
        assertNotNull(loader);
        assertEquals(RpkLoaderActivityEntry0.class.getName(), loader.getComponent().getClassName());
        assertEquals("com.example.notes", loader.getStringExtra("rpk_load_package"));
        assertNull(loader.getStringExtra("rpk_load_path"));
        assertNull(loader.getStringExtra("rpk_load_hash"));
    }
}
