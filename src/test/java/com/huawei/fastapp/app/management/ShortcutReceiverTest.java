package com.huawei.fastapp.app.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;

import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.shortcutreceivertest")
public class ShortcutReceiverTest {
    /**
     * The home's request to pin its shortcut registers the result receiver; the launcher's result broadcast
     * tells the caller once and records that the shortcut was made; the receiver then stops listening.
     */
    @Test
    public void theLaunchersResultReachesTheCallerOnce() throws Exception {
        Application app = ShellTests.initApp();
        shadowOf(app).grantPermissions(app.getPackageName() + ".permissions.SHORTCUT_RECV_BROADCAST");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger completed = new AtomicInteger();
        new ShortcutHelper().requestPinnedShortcut(home, "Quick apps", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
            false, "home_page_button", false, completed::incrementAndGet);
        ShadowLooper.idleMainLooper();
        // the launcher pinned it and sent the request's result broadcast
        assertEquals(1, app.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
        assertEquals(1, completed.get());
        // the flag the home reads to stop offering the shortcut
        assertTrue(SettingsStore.getInstance(app).getBoolean("create_manager_shoutcut_sucess", false));
        app.sendBroadcast(new Intent(ShortcutReceiver.ACTION).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals(1, completed.get());
    }

    /** A second pin request replaces the first's result receiver: one launcher result tells the caller once. */
    @Test
    public void aRepeatedRequestLeavesOneResultReceiver() throws Exception {
        Application app = ShellTests.initApp();
        shadowOf(app).grantPermissions(app.getPackageName() + ".permissions.SHORTCUT_RECV_BROADCAST");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger completed = new AtomicInteger();
        ShortcutHelper helper = new ShortcutHelper();
        helper.registerResultReceiver(home, completed::incrementAndGet);
        helper.registerResultReceiver(home, completed::incrementAndGet);
        app.sendBroadcast(new Intent(ShortcutReceiver.ACTION).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals(1, completed.get());
    }
}
