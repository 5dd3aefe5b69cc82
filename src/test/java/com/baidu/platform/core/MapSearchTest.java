/*
 * Runs point, suggestion and bus-line searches end to end against a local search server that setUp
 * fills with three places and one bus line. setUp starts the server and puts the address it
 * returns under BaseSearch.SERVER_PROPERTY before any search is built. tearDown stops the server
 * and clears the property. Each test registers a listener that stores the result in an
 * AtomicReference, sends one request, then polls with await until the reference is set.
 */
package com.baidu.platform.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapcom.CoordType;
import com.baidu.mapcom.SDKInitializer;
import com.baidu.mapcom.search.busline.BusLineResult;
import com.baidu.mapcom.search.busline.BusLineSearchOption;
import com.baidu.mapcom.search.core.SearchResult;
import com.baidu.mapcom.search.poi.PoiResult;
import com.baidu.mapcom.search.sug.SuggestionResult;
import com.baidu.mapcom.search.sug.SuggestionSearchOption;
import com.baidu.mapcom.server.StandInSearchServer;
import com.baidu.mapcom.server.StandInSearchServer.Place;
import com.baidu.platform.base.BaseSearch;
import com.baidu.platform.core.busline.BusLineSearch;
import com.baidu.platform.core.poi.PoiSearchImpl;
import com.baidu.platform.core.sug.SuggestionSearchImpl;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;
import com.huawei.fastapp.api.module.location.LocationResultListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** POI, suggestion and bus-line searches through the platform's requests and parsers, against the search server. */
@RunWith(RobolectricTestRunner.class)
public class MapSearchTest {
    /**
     * West Lake and West Station are both in Hangzhou and both begin with "West", so a "West"
     * search there matches two places. The Bund is in Shanghai, so a Hangzhou search for it finds
     * nothing.
     */
    private final Place westLake = new Place("u1", "West Lake", "Hangzhou", 30.2431, 120.1507);
    private final Place westStation = new Place("u2", "West Station", "Hangzhou", 30.2900, 120.0700);
    private final Place bund = new Place("u3", "Bund", "Shanghai", 31.2400, 121.4900);
    private StandInSearchServer server;

    @Before
    public void setUp() throws Exception {
        // line7 runs from West Station to West Lake; the bus-line test expects its stations back
        // in this order.
        server = new StandInSearchServer().addPlace(westLake).addPlace(westStation).addPlace(bund)
                .addBusLine("line7", Arrays.asList(westStation, westLake));
        System.setProperty(BaseSearch.SERVER_PROPERTY, server.start());
    }

    @After
    public void tearDown() {
        // The property is cleared after the stop so a later test cannot pick up this test's
        // address.
        server.stop();
        System.clearProperty(BaseSearch.SERVER_PROPERTY);
    }

    /**
     * Polls up to 1500 times with a 20 ms sleep, about 30 seconds in all, and idles the
     * Robolectric main looper on each pass so callbacks posted there can run. It returns quietly
     * on timeout, so a missing result shows up as a NullPointerException or failed assertion
     * below.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** As the location search page asks: a city search whose points come back to its callback. */
    @Test
    public void citySearchHandsThePlacesOfItsCityToTheSearchPage() throws Exception {
        AtomicReference<List<LocationBean>> places = new AtomicReference<>();
        LocationResultListener listener = new LocationResultListener();
        listener.setCallback(new LocationResultListener.LocationCallback2() {
            @Override
            public void onPoiResults(List<LocationBean> beans) {
                places.set(beans);
            }

            @Override
            public void onLocationReceived(LocationBean bean) {
            }
        });
        // This is the mapapi search used by the location page; the listener hands its results to
        // the callback as LocationBean entries.
        PoiSearch search = PoiSearch.newInstance();
        search.setOnGetPoiSearchResultListener(listener);
        // A capacity of 60 is more than the two matches, so both arrive on one page.
        search.searchInCity(new PoiCitySearchOption().keyword("West").city("Hangzhou").pageCapacity(60));
        await(() -> places.get() != null);
        // The asserts expect the matches in the order the places were added: West Lake first, then
        // West Station at latitude 30.29.
        assertEquals(2, places.get().size());
        assertEquals("West Lake", places.get().get(0).getName());
        assertEquals(30.29, places.get().get(1).getLatitude(), 1e-6);
    }

    @Test
    public void suggestionNamesThePlacesThatBeginWithTheWordsAndNoneIsNotFound() throws Exception {
        AtomicReference<SuggestionResult> answer = new AtomicReference<>();
        SuggestionSearchImpl search = new SuggestionSearchImpl();
        // The listener is the reference's own setter, so the first result delivered fills it.
        search.setOnGetSuggestionResultListener(answer::set);
        search.requestSuggestion(new SuggestionSearchOption().keyword("West").city("Hangzhou"));
        await(() -> answer.get() != null);
        assertEquals(SearchResult.ERRORNO.NO_ERROR, answer.get().error);
        assertEquals("West Station", answer.get().getAllSuggestions().get(1).key);
        assertEquals(120.07, answer.get().getAllSuggestions().get(1).pt.longitude, 1e-6);

        // Clearing the reference makes the next await wait for the second answer instead of
        // returning at once with the first.
        answer.set(null);
        search.requestSuggestion(new SuggestionSearchOption().keyword("Temple").city("Hangzhou"));
        await(() -> answer.get() != null);
        // A keyword that matches nothing gives RESULT_NOT_FOUND and a null suggestion list, not an
        // empty one.
        assertEquals(SearchResult.ERRORNO.RESULT_NOT_FOUND, answer.get().error);
        assertNull(answer.get().getAllSuggestions());
    }

    @Test
    public void suggestionPointsAskedForInGcj02AreGivenAsTheServerSentThem() throws Exception {
        AtomicReference<SuggestionResult> answer = new AtomicReference<>();
        SuggestionSearchImpl search = new SuggestionSearchImpl();
        search.setOnGetSuggestionResultListener(answer::set);
        // The coordinate type is static SDK state, so the finally block restores BD09LL even if
        // the wait throws, and it does not leak into other tests.
        SDKInitializer.setCoordType(CoordType.GCJ02);
        try {
            search.requestSuggestion(new SuggestionSearchOption().keyword("West").city("Hangzhou"));
            await(() -> answer.get() != null);
        } finally {
            SDKInitializer.setCoordType(CoordType.BD09LL);
        }
        // The expected values are the ones West Station was stored with, so no conversion is
        // applied to GCJ02 answers.
        assertEquals(30.29, answer.get().getAllSuggestions().get(1).pt.latitude, 1e-6);
        assertEquals(120.07, answer.get().getAllSuggestions().get(1).pt.longitude, 1e-6);
    }

    @Test
    public void pointSearchWithoutAMatchInTheCityIsNotFound() throws Exception {
        AtomicReference<PoiResult> answer = new AtomicReference<>();
        PoiSearchImpl search = new PoiSearchImpl();
        search.setOnGetPoiSearchResultListener(answer::set);
        // The Bund matches the keyword but lies in Shanghai, so the city filter leaves nothing and
        // getAllPoi is null.
        search.searchInCity(new com.baidu.mapcom.search.poi.PoiCitySearchOption().keyword("Bund").city("Hangzhou"));
        await(() -> answer.get() != null);
        assertEquals(SearchResult.ERRORNO.RESULT_NOT_FOUND, answer.get().error);
        assertNull(answer.get().getAllPoi());
    }

    @Test
    public void pointSearchAnswersTheAskedPageOfTheCitysPlaces() throws Exception {
        AtomicReference<PoiResult> answer = new AtomicReference<>();
        PoiSearchImpl search = new PoiSearchImpl();
        search.setOnGetPoiSearchResultListener(answer::set);
        // Page numbers count from zero: with one place per page, page 0 would hold West Lake and
        // page 1 holds West Station.
        search.searchInCity(new com.baidu.mapcom.search.poi.PoiCitySearchOption().keyword("West").city("Hangzhou")
                .pageNum(1).pageCapacity(1));
        await(() -> answer.get() != null);
        assertEquals(SearchResult.ERRORNO.NO_ERROR, answer.get().error);
        assertEquals(1, answer.get().getAllPoi().size());
        assertEquals("West Station", answer.get().getAllPoi().get(0).name);
        // The result reports back the page number and capacity that were asked for.
        assertEquals(1, answer.get().getCurrentPageNum());
        assertEquals(1, answer.get().getCurrentPageCapacity());
    }

    @Test
    public void busLineListsItsStationsInOrderAndAnUnknownLineIsNotFound() throws Exception {
        AtomicReference<BusLineResult> answer = new AtomicReference<>();
        BusLineSearch search = new BusLineSearch();
        search.setOnGetBusLineSearchResultListener(answer::set);
        search.searchBusLine(new BusLineSearchOption().city("Hangzhou").uid("line7"));
        await(() -> answer.get() != null);
        assertEquals(SearchResult.ERRORNO.NO_ERROR, answer.get().error);
        assertEquals("West Station", answer.get().stations.get(0).title);
        assertEquals("West Lake", answer.get().stations.get(1).title);
        // 120.1507 is West Lake's stored longitude, so the station keeps the place's coordinates.
        assertEquals(120.1507, answer.get().stations.get(1).location.longitude, 1e-6);

        answer.set(null);
        search.searchBusLine(new BusLineSearchOption().city("Hangzhou").uid("line9"));
        await(() -> answer.get() != null);
        // An unknown line still delivers a result, with the error set, rather than no callback at
        // all.
        assertNotNull(answer.get());
        assertEquals(SearchResult.ERRORNO.RESULT_NOT_FOUND, answer.get().error);
    }
}
