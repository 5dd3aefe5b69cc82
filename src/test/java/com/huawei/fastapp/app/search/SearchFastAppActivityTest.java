package com.huawei.fastapp.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.widget.SearchView;

import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SearchHistoryManager;
import com.huawei.fastapp.app.ShellTests;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import storeserver.StoreServer;

/** S6: the search screen, opened with the intent of the home's search header, searches the store. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.searchfastappactivitytest")
public class SearchFastAppActivityTest {
    private static final String STORE_ROUTE = "grs.com.huawei.fastapp.STORE";

    private StoreServer server;

    @After
    public void tearDown() throws Exception {
        System.clearProperty(STORE_ROUTE);
        server.close();
    }

    @Test
    public void typingSearchesTheStoreAndTheSearchButtonSearchesInFullAndKeepsTheWord() throws Exception {
        SearchFastAppActivity activity = open(null);
        SearchView searchView = activity.findViewById(R.id.svHwSearchView);

        // typing is a quick search (2 results), not kept in the history
        searchView.setQuery("weather", false);
        JSONObject quick = awaitSearch(1);
        assertEquals("weather", quick.getString("keyWords"));
        assertEquals("2", quick.getString("maxResults"));
        assertTrue(words(activity).isEmpty() || !"weather".equals(words(activity).get(0)));

        activity.findViewById(R.id.btDoSearch).performClick();
        JSONObject full = awaitSearch(2);
        assertEquals("weather", full.getString("keyWords"));
        assertEquals("50", full.getString("maxResults"));
        assertEquals("weather", words(activity).get(0));
    }

    /** With an empty box, the search button searches the hint keyword that the home's header handed on. */
    @Test
    public void theSearchButtonWithAnEmptyBoxSearchesTheHintKeyword() throws Exception {
        KeywordInfo hint = new KeywordInfo();
        hint.setKeyword_("news");
        hint.setType_(1);
        SearchFastAppActivity activity = open(hint);
        activity.findViewById(R.id.llDoSearch).performClick();
        JSONObject full = awaitSearch(1);
        assertEquals("news", full.getString("keyWords"));
        assertEquals("50", full.getString("maxResults"));
        assertEquals("news", ((SearchView) activity.findViewById(R.id.svHwSearchView)).getQuery().toString());
    }

    /** Starts the app and the search screen with the intent of the home's search header (FixSearchHeaderView). */
    private SearchFastAppActivity open(KeywordInfo hint) throws Exception {
        server = StoreServer.start(new File("stubs/storeserver/catalogue.json"), 0);
        System.setProperty(STORE_ROUTE, server.getUrl());
        ProtocolStorage.setAgreementState(true);
        Application app = ShellTests.initApp();
        Intent intent = new Intent(app, SearchFastAppActivity.class);
        if (hint != null) {
            intent.putExtra(SearchFastAppActivity.QUERY_HINT_EXTRA, hint);
        }
        return Robolectric.buildActivity(SearchFastAppActivity.class, intent).setup().get();
    }

    private static List<String> words(SearchFastAppActivity activity) {
        List<String> words = new ArrayList<>();
        for (KeywordInfo word : SearchHistoryManager.getInstance().getHistory(activity)) {
            words.add(word.getKeyword_());
        }
        return words;
    }

    private JSONObject awaitSearch(int count) throws Exception {
        List<JSONObject> searches = new ArrayList<>();
        for (int i = 0; i < 100 && searches.size() < count; i++) {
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
        return searches.get(count - 1);
    }
}
