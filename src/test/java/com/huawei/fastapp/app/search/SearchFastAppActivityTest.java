/*
 * Starts a local StoreServer from the catalogue file and points the store route system property at
 * it before initApp, so the search screen's requests reach it. The tests read the server's
 * rpk.searchApp records to tell the quick search that typing sends (maxResults 2) from the full
 * search that the button sends (50). They also check the search history and look through the view
 * tree for texts that are shown. A tap on a result must start the rpk loader with the app's
 * package and the search source. Every wait polls in 50 ms steps up to 600 times and idles the
 * main looper so that posted replies land.
 */
package com.huawei.fastapp.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.fastapp.FastAppInfo;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SearchHistoryManager;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry0;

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
import java.util.ArrayList;
import java.util.List;

import storeserver.StoreServer;

/** The search screen, opened with the intent of the home's search header, searches the store. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.searchfastappactivitytest")
public class SearchFastAppActivityTest {
    /**
     * A system property holding the store URL, cleared after each test so the next test sets its
     * own.
     */
    private static final String STORE_ROUTE = "grs.com.huawei.fastapp.STORE";

    private StoreServer server;

    @After
    public void tearDown() throws Exception {
        // Each test starts a new server in open, so both the route and the server are released
        // here.
        System.clearProperty(STORE_ROUTE);
        server.close();
    }

    @Test
    public void typingSearchesTheStoreAndTheSearchButtonListsTheMatchingAppsThatATapLaunches() throws Exception {
        SearchFastAppActivity activity = open(null);
        SearchView searchView = activity.findViewById(R.id.svHwSearchView);

        // typing is a quick search (2 results), not kept in the history
        searchView.setQuery("weather", false);
        // The first searchApp record is the one typing sent. Its fields are strings, so maxResults
        // compares as "2".
        JSONObject quick = awaitSearch(1);
        assertEquals("weather", quick.getString("keyWords"));
        assertEquals("2", quick.getString("maxResults"));
        // The history may be empty or hold other words; only its head must not be the typed word.
        assertTrue(words(activity).isEmpty() || !"weather".equals(words(activity).get(0)));

        activity.findViewById(R.id.btDoSearch).performClick();
        // The second searchApp record is the full search the button sent.
        JSONObject full = awaitSearch(2);
        assertEquals("weather", full.getString("keyWords"));
        assertEquals("50", full.getString("maxResults"));
        // A full search puts its word at the head of the history.
        assertEquals("weather", words(activity).get(0));
        assertTrue(awaitShown(activity, "Weather Now"));

        // a tap on the app's row (below the list's title row) launches it, as a search result
        ListView list = activity.findViewById(R.id.lvListView);
        // Counting starts after the header views, and items with no package name are skipped until
        // the first app row is reached.
        int row = list.getHeaderViewsCount();
        while (((FastAppInfo) list.getAdapter().getItem(row)).getPackageName() == null) {
            row++;
        }
        // The adapter builds the row's view for the chosen position, and the position is passed as
        // the id as well.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent launch = null;
        // Polls the application's started activities, because the launch may arrive after
        // background work.
        for (int i = 0; i < 600 && launch == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            launch = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        assertEquals(RpkLoaderActivityEntry0.class.getName(), launch.getComponent().getClassName());
        assertEquals("com.example.quick.weather", launch.getStringExtra("rpk_load_package"));
        // "search_url" is the source the loader receives for a launch from the search results.
        assertEquals("search_url", launch.getStringExtra("rpk_load_source"));

        // a word that no app's name holds: the empty state
        searchView.setQuery("zebra", false);
        activity.findViewById(R.id.btDoSearch).performClick();
        assertTrue(awaitShown(activity, activity.getString(R.string.appscreens_search_no_result)));
        // The earlier result must no longer be shown anywhere in the window.
        assertFalse(shows(activity.getWindow().getDecorView(), "Weather Now"));
    }

    /** With an empty box, the search button searches the hint keyword that the home's header handed on. */
    @Test
    public void theSearchButtonWithAnEmptyBoxSearchesTheHintKeyword() throws Exception {
        KeywordInfo hint = new KeywordInfo();
        hint.setKeyword_("news");
        hint.setType_(1);
        SearchFastAppActivity activity = open(hint);
        // llDoSearch is clicked with the box empty, so the hint's keyword is searched and then
        // written into the box.
        activity.findViewById(R.id.llDoSearch).performClick();
        JSONObject full = awaitSearch(1);
        assertEquals("news", full.getString("keyWords"));
        assertEquals("50", full.getString("maxResults"));
        assertEquals("news", ((SearchView) activity.findViewById(R.id.svHwSearchView)).getQuery().toString());
    }

    /** Starts the app and the search screen with the intent of the home's search header (FixSearchHeaderView). */
    private SearchFastAppActivity open(KeywordInfo hint) throws Exception {
        server = StoreServer.start(new File("stubs/storeserver/catalogue.json"), 0);
        // Set before initApp, so the app's first store request already goes to the local server.
        System.setProperty(STORE_ROUTE, server.getUrl());
        ProtocolStorage.setAgreementState(true);
        // a China-region phone
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        ShellTests.initFrescoInJavaMemory();
        Application app = ShellTests.initApp();
        Intent intent = new Intent(app, SearchFastAppActivity.class);
        if (hint != null) {
            intent.putExtra(SearchFastAppActivity.QUERY_HINT_EXTRA, hint);
        }
        // setup() takes the activity through resume before the test acts on it.
        return Robolectric.buildActivity(SearchFastAppActivity.class, intent).setup().get();
    }

    /** Whether a view showing the text is on the screen, waiting up to 5 s for the replies to come back. */
    private static boolean awaitShown(SearchFastAppActivity activity, String text) throws Exception {
        // Each pass idles, then checks, then sleeps, so a text that is already on screen returns
        // at once.
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            if (shows(activity.getWindow().getDecorView(), text)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        // isShown needs the view and all its ancestors to be visible, so text inside hidden
        // containers does not count.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> words(SearchFastAppActivity activity) {
        List<String> words = new ArrayList<>();
        for (KeywordInfo word : SearchHistoryManager.getInstance().getHistory(activity)) {
            words.add(word.getKeyword_());
        }
        return words;
    }

    /**
     * Each pass rebuilds the list from all server records, so it counts every searchApp call made
     * so far. The exact-count assertion fails if there are more searches than expected as well as
     * fewer.
     */
    private JSONObject awaitSearch(int count) throws Exception {
        List<JSONObject> searches = new ArrayList<>();
        for (int i = 0; i < 600 && searches.size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            searches.clear();
            for (JSONObject record : server.records()) {
                if ("rpk.searchApp".equals(record.optString("method"))) {
                    searches.add(record);
                }
            }
        }
        assertEquals(count, searches.size());
        // Returns the latest search, the one numbered count.
        return searches.get(count - 1);
    }
}
