package com.huawei.fastapp.accountsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.management.ui.AppSettingsActivity;
import com.huawei.fastapp.app.management.ui.AppSettingsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings' service country row, tapped while no account is signed in, is a forced change: LoginManager
 * opens the opaque jump screen, which asks the account kit to sign in before it asks for the country; the stand-in
 * kit's cancel ends the change there (no country list) and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.opaquejumpactivitytest")
public class OpaqueJumpActivityTest {
    @Test
    public void serviceCountryRowSignedOutSignsInFirst() throws Exception {
        ShellTests.initApp();
        Activity settings = Robolectric.buildActivity(AppSettingsActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), AppSettingsActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        View row = AppSettingsActivityTest.findText(settings.getWindow().getDecorView(),
            settings.getString(R.string.hiapps_menu_manage_service_country_title));
        assertNotNull(row);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent jump = shadowOf(settings).getNextStartedActivity();
        assertEquals(OpaqueJumpActivity.class.getName(), jump.getComponent().getClassName());
        assertTrue(jump.getBooleanExtra("is_force_login", false));

        ActivityController<OpaqueJumpActivity> opaque = Robolectric.buildActivity(OpaqueJumpActivity.class, jump).setup();
        Intent signIn = shadowOf(opaque.get()).getNextStartedActivity();
        assertNotNull(signIn);
        Activity answered = Robolectric.buildActivity(classOf(signIn), signIn).setup().get();
        shadowOf(opaque.get()).receiveResult(signIn, shadowOf(answered).getResultCode(),
            shadowOf(answered).getResultIntent());
        ShadowLooper.idleMainLooper();

        assertTrue(opaque.get().isFinishing());
        assertNull(shadowOf(opaque.get()).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
