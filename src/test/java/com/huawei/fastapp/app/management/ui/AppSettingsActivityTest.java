package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.fastapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/**
 * Settings: the screen that the Mine page opens lists the settings rows under its title, and its web-settings row opens
 * the web settings screen.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.appsettingsactivitytest")
public class AppSettingsActivityTest {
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
    public void settingsListOpensAbout() {
        Activity activity = Robolectric.buildActivity(AppSettingsActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), AppSettingsActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        assertNotNull(findText(root, activity.getString(R.string.hiapps_menu_advanced_setting_title)));

        View row = findText(root, activity.getString(R.string.hiapps_menu_menu_web_settings_title));
        assertNotNull(row);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebSettingsActivity.class.getName(), next.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(WebSettingsActivity.class, next).setup().get();
        assertNotNull(findText(web.getWindow().getDecorView(),
            web.getString(R.string.fastapp_settings_web)));
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
