/*
 * Exercises MineActivity in Robolectric, with FastAppProvider registered before the app is
 * initialised in each test. The first test saves a recently used app through FastAppDBManager,
 * waits for its name to appear, taps its row and waits for the launch intent. The second checks
 * the title bar: search opens the search page, and back opens the home only when the page was
 * opened for favourites, otherwise it just finishes. The last drops a dragged app while there is
 * no active network.
 */
package com.huawei.fastapp.app.management.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.search.BaseSearchActivity;
import com.huawei.fastapp.app.management.ui.AppSettingsActivityTest;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.storage.database.FastAppProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * My apps and history: the Mine page, which the home opens (FastAppCenterActivity.jumpToMineActivity), lists the
 * apps used lately under its history header and opens them; its title bar leads back and to the search page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.mineactivitytest")
public class MineActivityTest {
    @Test
    public void minePageListsRecentlyUsedApps() throws Exception {
        // Registered first, so content requests to DatabaseContract.AUTHORITY made in this test
        // have a provider to answer them.
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        Application app = ShellTests.initApp();
        // the user has accepted the agreement (before it, a tap opens the protocol screen)
        ProtocolStorage.setAgreementState(true);
        // The app is saved with the current time as its last use and recently visible set to 1,
        // the values this test relies on for it to appear in the history.
        InstalledAppItem used = new InstalledAppItem();
        used.setPackageName("com.example.notes");
        used.setName("Notes Lite");
        used.setLastUseTime(System.currentTimeMillis());
        used.setRecentlyVisible(1);
        FastAppDBManager.getInstance(app).saveOrUpdateApps(Collections.singletonList(used));

        Activity mine = Robolectric.buildActivity(MineActivity.class, new Intent(app, MineActivity.class))
            .setup().get();
        View root = mine.getWindow().getDecorView();
        // The history list fills in later, so this polls up to 300 times, 100 ms apart, idling the
        // main looper each time so that posted updates reach the views.
        for (int i = 0; i < 300 && AppSettingsActivityTest.findText(root, "Notes Lite") == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(AppSettingsActivityTest.findText(root, mine.getString(com.huawei.fastapp.R.string.mine_title)));
        assertNotNull(AppSettingsActivityTest.findText(root, mine.getString(com.huawei.fastapp.R.string.mine_history_header)));
        View row = AppSettingsActivityTest.findText(root, "Notes Lite");
        assertNotNull(row);

        // a tap opens the app from the history
        while (!row.hasOnClickListeners()) {
            // Climbs from the matched text view to the nearest ancestor that has a click listener.
            row = (View) row.getParent();
        }
        row.performClick();
        // the launch task runs on the thread pool and starts the app from the main thread
        Intent launch = null;
        // Polls up to 300 rounds of 100 ms, idling the looper so that the start posted to the main
        // thread runs; the launch must carry the package and the source history_other.
        for (int i = 0; i < 300 && launch == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            launch = shadowOf(mine).getNextStartedActivity();
        }
        assertNotNull(launch);
        assertEquals("com.example.notes", launch.getStringExtra("rpk_load_package"));
        assertEquals("history_other", launch.getStringExtra("rpk_load_source"));
    }

    @Test
    public void backFromAPageOpenedAsFavoritesReturnsToTheHomeAndSearchOpensTheSearchPage() throws Exception {
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        Application app = ShellTests.initApp();
        // The openSource extra marks this page as opened for favourites, which changes what back
        // does below.
        Activity mine = Robolectric.buildActivity(MineActivity.class, new Intent(app, MineActivity.class)
            .putExtra("openSource", "com.huawei.fastapp.ACTION_FAVORITES")).setup().get();
        mine.findViewById(com.huawei.fastapp.R.id.mine_title_search).performClick();
        Intent search = shadowOf(mine).getNextStartedActivity();
        assertEquals(BaseSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search intent names its caller through the source extra.
        assertEquals("MineActivity", search.getStringExtra("source"));
        // the search page shows its bar: the field, with the default hint when no keyword is carried
        BaseSearchActivity page = Robolectric.buildActivity(BaseSearchActivity.class, search).setup().get();
        SearchView field = page.findViewById(com.huawei.fastapp.R.id.apis_location_search_view);
        TextView text = field.findViewById(androidx.appcompat.R.id.search_src_text);
        // The hint is compared with the English text, so this check holds only for the English
        // resources the test runs with.
        assertEquals("Search for quick apps", text.getHint().toString());

        mine.findViewById(com.huawei.fastapp.R.id.mine_title_back).performClick();
        Intent home = shadowOf(mine).getNextStartedActivity();
        assertEquals(FastAppCenterActivity.class.getName(), home.getComponent().getClassName());
        // Back from a favourites page opens FastAppCenterActivity with intent_target_tab 0 and
        // finishes; -1 is only the default, returned if the extra were missing.
        assertEquals(0, home.getIntExtra("intent_target_tab", -1));
        assertTrue(mine.isFinishing());

        // Without openSource, back starts no activity and only finishes.
        Activity plain = Robolectric.buildActivity(MineActivity.class, new Intent(app, MineActivity.class))
            .setup().get();
        plain.findViewById(com.huawei.fastapp.R.id.mine_title_back).performClick();
        assertNull(shadowOf(plain).getNextStartedActivity());
        assertTrue(plain.isFinishing());
    }

    /** Offline, dropping a dragged app changes nothing and says why. */
    @Test
    public void droppingADraggedAppOfflineSaysThatThereIsNoNetwork() throws Exception {
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        Application app = ShellTests.initApp();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, new Intent(app, MineActivity.class))
            .setup().get();
        // The network is removed after setup, so the page itself starts online and only the drop
        // runs without a network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Both drop arguments are null here; the expected result is only the English no-network
        // toast.
        new DragListener(mine).onDropToTarget(null, null);
        assertEquals("No network connection. Try again later.", ShadowToast.getTextOfLatestToast());
    }
}
