package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ThreadPools2;

import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.UsageHistoryMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * App detail: a history entry's app info opens the app's info page, which names the app above its storage and permissions.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.historyappinfoactivitytest")
public class HistoryAppInfoActivityTest {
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
    public void historyEntryOpensAppInfo() {
        InstalledAppItem item = new InstalledAppItem();
        item.setPackageName("com.example.news");
        item.setName("Example News");
        Activity history = Robolectric.buildActivity(Activity.class).setup().get();
        new UsageHistoryMenu(history, 2, menuInfo -> item).openAppInfo(item);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(history).getNextStartedActivity();
        assertEquals(HistoryAppInfoActivity.class.getName(), started.getComponent().getClassName());

        Activity info = Robolectric.buildActivity(HistoryAppInfoActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(AppSettingsActivityTest.findText(info.getWindow().getDecorView(), "Example News"));
    }

    @Test
    public void historyMenuOffersTheShortcutForAnAppNotInMyApps() throws Exception {
        InstalledAppItem item = new InstalledAppItem();
        item.setPackageName("com.example.weather");
        Activity history = Robolectric.buildActivity(Activity.class).setup().get();
        ContextMenu menu = new ContextMenuBuilder(history);
        new UsageHistoryMenu(history, 2, menuInfo -> item).createMenu(menu, null, null);
        // The My-apps lookup runs on the background pool and answers on the main looper.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPools2.getBackgroundExecutor();
        for (int i = 0; i < 600 && (i == 0 || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();

        assertTrue(menu.findItem(R.id.item_add_shortcut).isVisible());
    }

    @Test
    public void historyMenuTitlesItsItemsForWhatTheyDo() {
        Activity history = Robolectric.buildActivity(Activity.class).setup().get();
        ContextMenu menu = new ContextMenuBuilder(history);
        new UsageHistoryMenu(history, 2, menuInfo -> null).createMenu(menu, null, null);
        // The first item puts the app's shortcut on the home screen; it opens nothing.
        assertEquals("Add to home screen", menu.findItem(R.id.item_open).getTitle().toString());
        // The last one adds it to My apps.
        assertEquals("Add to my apps", menu.findItem(R.id.item_add_shortcut).getTitle().toString());
    }
}
