package com.huawei.fastapp.app.management.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.management.ui.AppSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/**
 * Per-app management: the settings' shortcut entry opens the shortcut manager, whose row sends the user to the
 * system's details page of this app, where shortcuts are removed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutManagerActivityTest {
    /** Tests begin behind the self-signature check: the initialisation that onCreate runs after it. */
    @Before
    public void initAfterSignCheck() throws Exception {
        // The process's app is initialised once, as on a device; its singletons keep that Application.
        if (com.huawei.appmarket.sdk.service.app.ApplicationWrapper.getInstance() != null) {
            return;
        }
        Method init = com.huawei.fastapp.FastApplicationBase.class.getDeclaredMethod("initAfterSignCheck");
        init.setAccessible(true);
        // No rpk download service runs beside this test.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new android.content.ComponentName(
            RuntimeEnvironment.getApplication(), com.huawei.fastapp.distribute.service.DistributeService.class));
        init.invoke(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shortcutRowOpensSystemAppDetails() {
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).create().get();
        settings.openShortcutManager();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(ShortcutManagerActivity.class.getName(), started.getComponent().getClassName());

        Activity manager = Robolectric.buildActivity(ShortcutManagerActivity.class, started).setup().get();
        manager.findViewById(R.id.fast_app_shortcut_layout).performClick();
        ShadowLooper.idleMainLooper();
        Intent details = shadowOf(manager).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals(Uri.fromParts("package", manager.getPackageName(), null), details.getData());
    }
}
