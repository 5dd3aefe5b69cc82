package com.huawei.fastapp.app.cachemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * The power receiver: plugging in the charger starts the day's installed-app cache task while the app is in the
 * background; before the agreement, or with the app in the foreground, nothing starts.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.powerconnectedreceivertest")
public class PowerConnectedReceiverTest {
    @Test
    public void theChargerStartsTheCacheTaskOnlyAfterTheAgreementAndInTheBackground() throws Exception {
        // the receiver runs in the initialised app
        Application app = ShellTests.initApp();
        app.registerReceiver(new PowerConnectedReceiver(), new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        ProtocolStorage.setAgreementState(false);
        assertNull(plugIn(app));

        ProtocolStorage.setAgreementState(true);
        assertNull(plugIn(app));

        setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        Intent started = plugIn(app);
        assertNotNull(started);
        assertEquals("receiver", started.getStringExtra("taskSrc"));
    }

    /** The cache task the charger started, looked for by its component: the app's start starts other services, some
     * from its background workers (the launcher preload once the engine is up) at any time. */
    private static Intent plugIn(Application app) {
        ShadowLooper.idleMainLooper();
        // what the app's start started before
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (new ComponentName(app, InstalledAppCacheManagerTask.class).equals(started.getComponent())) {
                return started;
            }
        }
        return null;
    }

    private static void setImportance(Application app, int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = importance;
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(process));
    }
}
