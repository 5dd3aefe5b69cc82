/*
 * Runs SearchActivity against a StandInSearchServer whose address is set in BaseSearch's server
 * property, then types a query and waits for the result list. The server holds three places
 * starting with West, two in Hangzhou and one in Shanghai. With the city extra set to Hangzhou
 * exactly two rows must appear. Tapping the second row must finish the page with RESULT_OK and
 * that place as the data extra, and the teardown stops the server and clears the property after
 * each test.
 */
package com.huawei.fastapp.api.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapcom.server.StandInSearchServer;
import com.baidu.mapcom.server.StandInSearchServer.Place;
import com.baidu.platform.base.BaseSearch;
import com.huawei.fastapp.R;
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The location picker's search page (SearchActivity, started as ChooseLocation starts it): the typed words search the
 * picker's city, and the tapped place goes back to the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private StandInSearchServer server;

    /**
     * Clearing the property keeps a later test from sending searches to a server that no longer
     * runs.
     */
    @After
    public void stopTheServer() {
        server.stop();
        System.clearProperty(BaseSearch.SERVER_PROPERTY);
    }

    @Test
    public void typedWordsFindPlacesOfTheCityAndTheTappedOneGoesBack() throws Exception {
        server = new StandInSearchServer().addPlace(new Place("u1", "West Lake", "Hangzhou", 30.2431, 120.1507))
            .addPlace(new Place("u2", "West Station", "Hangzhou", 30.2900, 120.0700))
            .addPlace(new Place("u3", "West Bund", "Shanghai", 31.2000, 121.4600));
        // The string that start returns becomes the property value, which points the page's
        // searches at this server.
        System.setProperty(BaseSearch.SERVER_PROPERTY, server.start());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
            .putExtra("cityInfo", "Hangzhou");
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        ((HwSearchView) page.findViewById(R.id.apis_location_search_view)).setQuery("West", false);
        RecyclerView list = page.findViewById(R.id.apis_location_search_list);
        // Results arrive later than the query is set. Each round sleeps 20 ms and drains the main
        // looper, for at most 1500 rounds (about 30 seconds), until two rows show.
        for (int i = 0; i < 1500 && list.getChildCount() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getChildCount());
        // Row index 1 is the second result, and it must be West Station so that the tap below
        // returns that place.
        assertEquals("West Station",
            ((TextView) list.getChildAt(1).findViewById(R.id.apis_location_item_name)).getText().toString());

        list.getChildAt(1).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        LocationBean chosen = shadowOf(page).getResultIntent().getParcelableExtra("data");
        assertEquals("West Station", chosen.getName());
        assertEquals(30.29, chosen.getLatitude(), 1e-6);
    }

    @Test
    public void theSearchViewsBackImageClosesThePage() {
        // This test never starts the server but still creates one, so the shared teardown has a
        // server to stop.
        server = new StandInSearchServer();
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        page.findViewById(R.id.apis_location_search_view).findViewById(0x710a0540).performClick();
        assertTrue(page.isFinishing());
    }
}
