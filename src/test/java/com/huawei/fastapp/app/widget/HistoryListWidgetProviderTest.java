package com.huawei.fastapp.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The history widget: tapping an app in the list opens it through the widget's jump page, which
 * hands the launch to the launch task and its loader process; a tap without a jump type does nothing.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.historylistwidgetprovidertest")
public class HistoryListWidgetProviderTest {
    @Test
    public void itemTapOpensTheAppInItsLoader() throws Exception {
        Application app = ShellTests.initApp();
        // the user has accepted the agreement (before it, the tap opens the protocol screen)
        ProtocolStorage.setAgreementState(true);
        HistoryListWidgetProvider provider = new HistoryListWidgetProvider();
        provider.onReceive(app, new Intent(HistoryListWidgetProvider.ITEM_CLICK_ACTION));
        assertNull(shadowOf(app).getNextStartedActivity());

        Intent tap = new Intent(HistoryListWidgetProvider.ITEM_CLICK_ACTION)
                .putExtra(HistoryListWidgetProvider.EXTRA_JUMP_TYPE, "JUMP_FAST_APP_DETAIL")
                .putExtra(HistoryListWidgetProvider.PACKAGE_NAME, "com.example.weather");
        provider.onReceive(app, tap);
        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetJumpPageActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("historyListWidget", jump.getStringExtra("rpk_load_source"));

        // an AppCompat screen: the manifest gives it an AppCompat theme (requests-shellb.md)
        ActivityController<WidgetJumpPageActivity> page = Robolectric.buildActivity(WidgetJumpPageActivity.class, jump);
        page.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        page.setup();
        Intent loader = null;
        for (int i = 0; i < 1500 && loader == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            loader = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(loader);
        assertEquals(RpkLoaderActivityEntry0.class.getName(), loader.getComponent().getClassName());
        assertEquals("com.example.weather", loader.getStringExtra("rpk_load_package"));
        assertEquals("historyListWidget", loader.getStringExtra("rpk_load_source"));
    }
}
