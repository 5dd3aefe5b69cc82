package com.huawei.fastapp.app.search.content.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.app.ShellTests;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import storeserver.StoreServer;

/** S6: the content search page, opened from the search results with the keyword, searches the store's content. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.searchcontentactivitytest")
public class SearchContentActivityTest {
    private static final String STORE_ROUTE = "grs.com.huawei.fastapp.STORE";

    private StoreServer server;

    @After
    public void tearDown() throws Exception {
        System.clearProperty(STORE_ROUTE);
        server.close();
    }

    @Test
    public void theKeywordItOpensWithIsSearchedAsAFullContentSearch() throws Exception {
        server = StoreServer.start(new File("stubs/storeserver/catalogue.json"), 0);
        System.setProperty(STORE_ROUTE, server.getUrl());
        ProtocolStorage.setAgreementState(true);
        Application app = ShellTests.initApp();
        Activity results = Robolectric.buildActivity(Activity.class).setup().get();
        SearchContentActivity.start(results, "weather");
        Intent intent = shadowOf(results).getNextStartedActivity();
        Robolectric.buildActivity(SearchContentActivity.class, intent).setup();

        JSONObject search = null;
        for (int i = 0; i < 100 && search == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (JSONObject record : server.records()) {
                if ("quickApp.search".equals(record.optString("method"))) {
                    search = record;
                }
            }
        }
        assertNotNull(search);
        JSONObject request = new JSONArray(search.getString("searchReq")).getJSONObject(0);
        assertEquals("weather", request.getString("keyword"));
        assertEquals(10, request.getInt("pageSize"));
    }
}
