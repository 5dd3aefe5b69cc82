/*
 * Tests SearchContentActivity end to end against a StoreServer loaded from a catalogue file. The
 * page is opened through its start helper with a keyword. The test then reads the server's request
 * records to check the search it sent, waits for the app row to appear, taps the row and checks
 * the loader intent. Finally it submits a new query from the search box and waits for the
 * empty-state text. awaitShown polls the main looper while find walks the decor view tree for a
 * shown TextView with the given text.
 */
package com.huawei.fastapp.app.search.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry0;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;

import storeserver.StoreServer;

/** The content search page, opened from the search results with the keyword, searches the store's content. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.searchcontentactivitytest")
public class SearchContentActivityTest {
    /**
     * Set to the store server's URL for the test and cleared in tearDown.
     */
    private static final String STORE_ROUTE = "grs.com.huawei.fastapp.STORE";

    private StoreServer server;

    @After
    public void tearDown() throws Exception {
        System.clearProperty(STORE_ROUTE);
        // Closed after the route property is cleared.
        server.close();
    }

    @Test
    public void theKeywordItOpensWithIsSearchedAndItsAppsListedToLaunchAndANoMatchShowsTheEmptyState() throws Exception {
        server = StoreServer.start(new File("stubs/storeserver/catalogue.json"), 0);
        System.setProperty(STORE_ROUTE, server.getUrl());
        ProtocolStorage.setAgreementState(true);
        // a China-region phone
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        ShellTests.initFrescoInJavaMemory();
        Application app = ShellTests.initApp();
        // A plain activity stands as the caller; start() only records the intent, which is then
        // used to build the real page.
        Activity results = Robolectric.buildActivity(Activity.class).setup().get();
        SearchContentActivity.start(results, "weather");
        Intent intent = shadowOf(results).getNextStartedActivity();
        SearchContentActivity activity = Robolectric.buildActivity(SearchContentActivity.class, intent).setup().get();

        JSONObject search = null;
        // Each round rescans all records, so the last quickApp.search record seen is the one kept.
        for (int i = 0; i < 600 && search == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (JSONObject record : server.records()) {
                if ("quickApp.search".equals(record.optString("method"))) {
                    search = record;
                }
            }
        }
        assertNotNull(search);
        // searchReq holds a JSON array encoded as a string; its first element is the request.
        JSONObject request = new JSONArray(search.getString("searchReq")).getJSONObject(0);
        assertEquals("weather", request.getString("keyword"));
        assertEquals(10, request.getInt("pageSize"));
        assertTrue(awaitShown(activity, "Weather Now"));

        // a tap on the app's row launches it
        View row = find(activity.getWindow().getDecorView(), "Weather Now");
        // Climbs from the matched text to the first ancestor with a click listener, since the text
        // itself may not be the clickable view.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent launch = null;
        // The launch is started on the application context, so it is read from the application's
        // shadow rather than the page's.
        for (int i = 0; i < 600 && launch == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            launch = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(RpkLoaderActivityEntry0.class.getName(), launch.getComponent().getClassName());
        // The loader is told which package to load through this extra.
        assertEquals("com.example.quick.weather", launch.getStringExtra("rpk_load_package"));

        // a word that no app's name holds, submitted from the box: the empty state
        ((SearchView) activity.findViewById(R.id.svHwSearchView)).setQuery("zebra", true);
        assertTrue(awaitShown(activity, activity.getString(R.string.appscreens_search_no_result)));
        // The earlier app row must no longer be shown.
        assertFalse(find(activity.getWindow().getDecorView(), "Weather Now") != null);
    }

    /** Whether a view showing the text is on the screen, waiting up to 5 s for the replies to come back. */
    private static boolean awaitShown(Activity activity, String text) throws Exception {
        for (int i = 0; i < 600; i++) {
            // The looper is idled before each look, so replies posted since the last round are
            // drawn first.
            ShadowLooper.idleMainLooper();
            if (find(activity.getWindow().getDecorView(), text) != null) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static View find(View view, String text) {
        // Only shown TextViews match; contentEquals compares the text as a CharSequence, so styled
        // text matches too.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The loop condition ends at once for a view that is not a ViewGroup; the search is
        // depth-first and returns the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
