package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.protocol.ShowProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's start hands ProtocolJumpImpl to ProtocolUtils (FastApplicationBase.buildRouter): until the user has
 * agreed, the protocol counts as not accepted and an app's launch opens the protocol screen with the app instead of
 * the loader; once agreed, the protocol counts as accepted (the launch itself: FastAppLauncherTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.protocoljumpimpltest")
public class ProtocolJumpImplTest {
    @Test
    public void aLaunchOpensTheProtocolScreenUntilTheUserAgrees() throws Exception {
        Application app = ShellTests.initApp();
        assertFalse(ProtocolUtils.INSTANCE.isProtocolAccepted());
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();

        Intent intent = new Intent();
        intent.putExtra("rpk_load_package", "com.example.hello");
        intent.putExtra("rpk_load_source", "fastAppCenter");
        AtomicInteger ended = new AtomicInteger();
        FastAppLauncher.startFastApp(mine, intent, ended::incrementAndGet);
        for (int i = 0; i < 300 && ended.get() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, ended.get());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowProtocolActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.hello", started.getStringExtra("packageName"));
        assertNull(shadowOf(app).getNextStartedActivity());

        ProtocolStorage.setAgreementState(true);
        assertTrue(ProtocolUtils.INSTANCE.isProtocolAccepted());
    }
}
