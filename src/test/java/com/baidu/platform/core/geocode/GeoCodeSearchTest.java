/*
 * Checks forward and reverse geocoding against a StandInSearchServer whose address is published
 * through the BaseSearch.SERVER_PROPERTY system property before the GeoCodeSearch is built.
 * Results arrive asynchronously at one listener that stores them in two AtomicReferences. await
 * polls those references while draining the main Looper, so callbacks posted to it can run. The
 * server starts with two places, each with a name, city and coordinates. The tests probe a match,
 * a city mismatch, a nearest-place lookup, a server with no places and a stopped server.
 */
package com.baidu.platform.core.geocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.search.core.SearchResult;
import com.baidu.mapcom.search.geocode.GeoCodeOption;
import com.baidu.mapcom.search.geocode.GeoCodeResult;
import com.baidu.mapcom.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapcom.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapcom.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapcom.server.StandInSearchServer;
import com.baidu.platform.base.BaseSearch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GeoCodeSearchTest {
    private StandInSearchServer server;
    /**
     * Written only by the listener and read by await; a reference stays null until its callback
     * fires, which is how await knows to keep waiting.
     */
    private final AtomicReference<GeoCodeResult> geo = new AtomicReference<>();
    private final AtomicReference<ReverseGeoCodeResult> reverse = new AtomicReference<>();
    private GeoCodeSearch search;

    @Before
    public void setUp() throws Exception {
        server = new StandInSearchServer()
                .addPlace(new StandInSearchServer.Place("u1", "West Lake", "Hangzhou", 30.2431, 120.1507))
                .addPlace(new StandInSearchServer.Place("u2", "Bund", "Shanghai", 31.2400, 121.4900));
        // The address returned by start() is published before the GeoCodeSearch below is
        // constructed.
        System.setProperty(BaseSearch.SERVER_PROPERTY, server.start());
        search = new GeoCodeSearch();
        search.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                geo.set(result);
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                reverse.set(result);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps this test's server address from reaching the next test's
        // setUp.
        System.clearProperty(BaseSearch.SERVER_PROPERTY);
    }

    /**
     * Polls up to 1500 times at 20 ms, about 30 seconds, idling the Robolectric main looper each
     * round so posted callbacks are delivered; if nothing arrived it fails with a message instead
     * of returning null.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 1500 && ref.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from the search", ref.get());
        return ref.get();
    }

    @Test
    public void geocodeFindsTheAddressInItsCity() throws Exception {
        assertTrue(search.geocode(new GeoCodeOption().city("Hangzhou").address("West Lake")));
        GeoCodeResult result = await(geo);
        assertEquals(SearchResult.ERRORNO.NO_ERROR, result.error);
        assertEquals(30.2431, result.getLocation().latitude, 1e-6);
        assertEquals(120.1507, result.getLocation().longitude, 1e-6);
    }

    @Test
    public void unknownAddressIsNotFound() throws Exception {
        // Bund is the only Shanghai place, so West Lake asked for in Shanghai must not match the
        // Hangzhou entry: the city narrows the lookup.
        search.geocode(new GeoCodeOption().city("Shanghai").address("West Lake"));
        assertEquals(SearchResult.ERRORNO.RESULT_NOT_FOUND, await(geo).error);
    }

    @Test
    public void reverseGeocodeNamesTheNearestPlace() throws Exception {
        // (31.23, 121.48) is 0.01 degrees from the Bund on each axis and about 1 and 1.3 degrees
        // from West Lake, so the Bund is the nearest place.
        assertTrue(search.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(31.23, 121.48))));
        ReverseGeoCodeResult result = await(reverse);
        assertEquals(SearchResult.ERRORNO.NO_ERROR, result.error);
        assertEquals("Shanghai", result.getAddressDetail().city);
        assertEquals("Bund", result.getPoiList().get(0).name);
        assertEquals(31.24, result.getPoiList().get(0).location.latitude, 1e-6);
    }

    @Test
    public void reverseGeocodeWithoutAnyPlaceIsNotFound() throws Exception {
        // The old server is stopped first, then replaced by one with no places, and its new
        // address is published again.
        server.stop();
        server = new StandInSearchServer();
        System.setProperty(BaseSearch.SERVER_PROPERTY, server.start());
        assertTrue(search.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(31.23, 121.48))));
        ReverseGeoCodeResult result = await(reverse);
        assertEquals(SearchResult.ERRORNO.RESULT_NOT_FOUND, result.error);
        // A not-found reverse result carries a null POI list, not an empty one.
        assertNull(result.getPoiList());
    }

    @Test
    public void unreachableServerIsANetworkError() throws Exception {
        // The property still points at the stopped server, so the request cannot connect and the
        // listener receives NETWORK_ERROR.
        server.stop();
        search.geocode(new GeoCodeOption().city("Hangzhou").address("West Lake"));
        assertEquals(SearchResult.ERRORNO.NETWORK_ERROR, await(geo).error);
    }
}
