/*
 * Covers the per-service notice screen. In the first test, a saved app row and
 * AscfQuickAppAdapter.openNoticeManager, called from a blank Activity, produce the intent that
 * builds NoticeAppManagerActivity. The screen must show the saved name, and tapping its switch
 * turns it on and sets an OK result carrying the package and the enabled flag. In the second test,
 * with no active network, the same tap shows only the failure area, and its retry button starts
 * the wireless settings action on the application. The @Before step initialises the app once per
 * sandbox, and both tests share it.
 */
package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.huawei.ascf.framework.control.entry.AscfQuickAppAdapter;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * Per-app notification management: the atomic-service settings' notice row opens the host's notice screen of that
 * service, which shows the service and its notice switch and sets the switch's state as its result.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.noticeappmanageractivitytest")
public class NoticeAppManagerActivityTest {
    /**
     * One package name serves as the database row, the openNoticeManager argument and the expected
     * result extra.
     */
    private static final String SERVICE = "com.atomicservice.demo";

    /** Tests begin behind the self-signature check: the initialisation that onCreate runs after it. */
    @Before
    public void initAfterSignCheck() throws Exception {
        // initApp runs only while ApplicationWrapper has no instance, so the process singletons
        // keep the first Application across tests.
        if (com.huawei.appmarket.sdk.service.app.ApplicationWrapper.getInstance() == null) {
            ShellTests.initApp();
        }
    }

    @Test
    public void settingsNoticeRowOpensTheServicesNoticeSwitch() {
        InstalledAppItem item = new InstalledAppItem();
        item.setPackageName(SERVICE);
        item.setName("Demo Service");
        // The screen reads the name it shows from this saved row.
        FastAppDBManager.getInstance(RuntimeEnvironment.getApplication())
            .saveOrUpdateApps(Collections.singletonList(item));
        // A plain Activity is the caller; its shadow records the intent that openNoticeManager
        // starts.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();

        // the row's own call: SettingsActivity's llNoticeManager click
        AscfQuickAppAdapter.getInstance().openNoticeManager(settings, SERVICE);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(NoticeAppManagerActivity.class.getName(), started.getComponent().getClassName());

        NoticeAppManagerActivity screen =
            Robolectric.buildActivity(NoticeAppManagerActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Demo Service", ((TextView) screen.findViewById(R.id.tv_app_name)).getText().toString());
        HwSwitch noticeSwitch = screen.findViewById(R.id.switch_app_notice);
        // The switch starts off for a service that has no notice setting yet.
        assertFalse(noticeSwitch.isChecked());

        noticeSwitch.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(noticeSwitch.isChecked());
        // The result is set when the switch is toggled, without the screen finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(SERVICE, result.getStringExtra(NoticeAppManagerActivity.EXTRA_APP_PKG_NAME));
        // The default is false, so this passes only if the extra is present and true.
        assertTrue(result.getBooleanExtra(NoticeAppManagerActivity.EXTRA_APP_NOTICE_ENABLE, false));
    }

    @Test
    public void offlineTheSwitchShowsTheErrorViewWhoseRetryOpensNetworkSettings() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the screen see the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Only the package extra is passed; this test saves no app row and sends no name.
        Intent intent = new Intent(app, NoticeAppManagerActivity.class)
            .putExtra(NoticeAppManagerActivity.EXTRA_APP_PKG_NAME, SERVICE);
        NoticeAppManagerActivity screen = Robolectric.buildActivity(NoticeAppManagerActivity.class, intent).setup().get();

        screen.findViewById(R.id.switch_app_notice).performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one of the three display areas is visible, the failure one.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_loading_failed_display).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.linear_app_display).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.linear_empty_display).getVisibility());

        screen.findViewById(R.id.btn_retry).performClick();
        ShadowLooper.idleMainLooper();
        // The retry starts from the application context, so the application's shadow records the
        // intent, not the screen's.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.WIRELESS_SETTINGS", settings.getAction());
    }
}
