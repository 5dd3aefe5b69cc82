/*
 * Checks that the recently used page lists apps newest first and leaves out hidden ones. Three app
 * records are stored through the content provider, and the page is started the same way the app
 * starts it from another activity. The test then idles the main looper until rows are drawn, finds
 * them by their text with a depth-first view search, and compares their screen heights. The
 * @Before step runs the application's initialisation by reflection, at most once per process.
 */
package com.huawei.fastapp.app.management.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.fastapp.FastApplicationBase;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.storage.database.FastAppProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * My apps and history: the recently used page that the app opens lists the apps used lately, newest first, and
 * leaves out those hidden from the history.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.recentlyusagerecordactivitytest")
public class RecentlyUsageRecordActivityTest {
    /** Tests begin behind the self-signature check: the initialisation that onCreate runs after it. */
    @Before
    public void initAfterSignCheck() throws Exception {
        // The provider is registered before the early return, so the database calls in each test
        // resolve this authority even when initialisation was skipped.
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        // The process's app is initialised once, as on a device; its singletons keep that Application.
        if (com.huawei.appmarket.sdk.service.app.ApplicationWrapper.getInstance() != null) {
            // A non-null wrapper instance shows that this process has already been initialised, so
            // the rest is not run a second time.
            return;
        }
        // The method is declared on FastApplicationBase and takes no arguments, so it needs
        // getDeclaredMethod and setAccessible, and the Robolectric application must be that class.
        Method init = FastApplicationBase.class.getDeclaredMethod("initAfterSignCheck");
        init.setAccessible(true);
        // No rpk download service runs beside this test.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new android.content.ComponentName(
            RuntimeEnvironment.getApplication(), com.huawei.fastapp.distribute.service.DistributeService.class));
        init.invoke(RuntimeEnvironment.getApplication());
        // Runs the main-thread work that initialisation posted before any test code reads its
        // state.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void recentAppsAreListedNewestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Visible rows are ordered by lastUse, so newer (2000) comes before older (1000). The
        // hidden app has the largest time (3000) but visible 0, so if the filter were dropped it
        // would be listed first.
        InstalledAppItem older = app("com.example.older", "Older App", 1000L, 1);
        InstalledAppItem newer = app("com.example.newer", "Newer App", 2000L, 1);
        InstalledAppItem hidden = app("com.example.hidden", "Hidden App", 3000L, 0);
        FastAppDBManager.getInstance(app).saveOrUpdateApps(Arrays.asList(older, newer, hidden));
        // The user has seen the page's one-time tip before.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("HistoryToMyBubbleTip", true).commit();

        // A bare activity plays the caller; its shadow records the intent that
        // openRecentUsageRecord starts, without launching it.
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        ((FastApplicationBase) app).openRecentUsageRecord(mine);
        Intent started = shadowOf(mine).getNextStartedActivity();
        assertEquals(RecentlyUsageRecordActivity.class.getName(), started.getComponent().getClassName());
        // The recorded intent is reused to build the page, so the page gets the same extras the
        // app sent.
        Activity page = Robolectric.buildActivity(RecentlyUsageRecordActivity.class, started).setup().get();
        View root = page.getWindow().getDecorView();
        // Rows load asynchronously. The loop polls up to 300 times with 100 ms waits, about 30
        // seconds, idling the main looper each round. It stops once "Older App", which should be
        // the last row, appears.
        for (int i = 0; i < 300 && find(root, "Older App") == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        View first = find(root, "Newer App");
        View second = find(root, "Older App");
        assertNotNull(first);
        assertNotNull(second);
        assertNull(find(root, "Hidden App"));
        int[] a = new int[2];
        int[] b = new int[2];
        first.getLocationOnScreen(a);
        second.getLocationOnScreen(b);
        // Index 1 is the y coordinate, and a smaller y is higher on screen. Newest first therefore
        // means "Newer App" has the smaller y.
        assertEquals(true, a[1] < b[1]);
    }

    /**
     * Builds a record with only the fields the page sorts and filters on: a visible value of 1
     * lists the app and 0 hides it.
     */
    private static InstalledAppItem app(String pkg, String name, long lastUse, int visible) {
        InstalledAppItem item = new InstalledAppItem();
        item.setPackageName(pkg);
        item.setName(name);
        item.setLastUseTime(lastUse);
        item.setRecentlyVisible(visible);
        return item;
    }

    /**
     * Depth-first search that returns the first TextView whose text exactly equals the given
     * string, or null. contentEquals compares CharSequence contents, so styled text still matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
