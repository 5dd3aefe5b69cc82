/*
 * Tests how ContentSearchViewModel turns the store's reply into a SearchResult2, using a loopback
 * HTTP server in place of the store. start() launches the server, points the store route property
 * at it, initialises the app and its routes, and builds the view model. search() sends one request
 * and pumps the main looper until the callback has delivered exactly one result. The fields status
 * and answer are read by the server's handler thread on every request, so whatever the test
 * assigns just before a search decides what that search receives.
 */
package com.huawei.fastapp.app.search.content.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.fastapp.ContentSearchAppItem;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.SearchItem;
import com.huawei.fastapp.SearchResult2;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.commons.config.FastServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** How the content search turns the store's answer into the rows, the empty result and the failure. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.contentsearchviewmodeltest")
public class ContentSearchViewModelTest {
    /**
     * System property that start() sets to the local server's URL before FastServer.initGrs runs,
     * and that tearDown clears.
     */
    private static final String STORE_ROUTE = "grs.com.huawei.fastapp.STORE";

    private HttpServer server;

    /**
     * The HTTP status the handler sends back; volatile because the server's own thread reads it.
     */
    private volatile int status;

    /**
     * The JSON body the handler sends back; volatile for the same cross-thread read.
     */
    private volatile String answer;

    @After
    public void tearDown() {
        System.clearProperty(STORE_ROUTE);
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void rowsComeInTheirPositionsOrderWithoutIncompleteOrUnknownOnesAndFailuresAreToldApart() throws Exception {
        ContentSearchViewModel model = start();

        status = 200;
        // Four entries with positions 2, 0, 3 and 1: position 0 has no iconUrl and position 3 is a
        // video, so only the position-1 and position-2 apps are expected to remain, in that order.
        answer = "{\"retCode\":0,\"total\":4,\"hasMore\":true,\"results\":["
            + "{\"searchType\":\"app\",\"position\":2,\"title\":\"Second\",\"appId\":\"C2\",\"packageName\":\"p.two\",\"iconUrl\":\"i2\"},"
            + "{\"searchType\":\"app\",\"position\":0,\"title\":\"No icon\",\"appId\":\"C0\",\"packageName\":\"p.zero\"},"
            + "{\"searchType\":\"video\",\"position\":3,\"title\":\"Unknown\"},"
            + "{\"searchType\":\"app\",\"position\":1,\"title\":\"First\",\"appId\":\"C1\",\"packageName\":\"p.one\",\"iconUrl\":\"i1\"}]}";
        SearchResult2 rows = search(model);
        List<String> names = new ArrayList<>();
        for (SearchItem item : rows.getItems()) {
            // The cast also checks that only app items survive; any other item type would throw
            // here.
            names.add(((ContentSearchAppItem) item).getRpkName());
        }
        assertEquals("[First, Second]", names.toString());
        // The total is taken from the answer's total field (4), not from the two rows that were
        // kept.
        assertEquals(4, rows.getTotal());
        assertTrue(rows.hasMore());
        // The keyword is echoed from the request.
        assertEquals("weather", rows.getKeyword());

        // On success the result's code is the HTTP status.
        assertEquals(200, rows.getCode());

        // the store refuses: an empty result with the good code (the page shows no rows, not a failure)
        answer = "{\"retCode\":1}";
        // The status is still 200; only the body has changed.
        SearchResult2 refused = search(model);
        assertTrue(refused.getItems().isEmpty());
        assertEquals(200, refused.getCode());

        // the request fails: the HTTP status is the result's code
        status = 500;
        // The answer still holds the refusal body; only the status differs now.
        SearchResult2 failed = search(model);
        assertTrue(failed.getItems().isEmpty());
        assertEquals(500, failed.getCode());
        // hasMore is false on failure, even though the first answer had it true.
        assertFalse(failed.hasMore());
    }

    private ContentSearchViewModel start() throws Exception {
        // Port 0 lets the system choose a free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            // The body length is sent as a fixed Content-Length before the body is written.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The URL is built from the address and port the server actually bound, and ends with a
        // slash.
        System.setProperty(STORE_ROUTE, "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/");
        // The agreement and locale are set before the app and its routes are initialised.
        ProtocolStorage.setAgreementState(true);
        // a China-region phone
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        Application app = ShellTests.initApp();
        // Runs after the route property is set.
        FastServer.initGrs(app);
        return new ContentSearchViewModelFactory(app).create(ContentSearchViewModel.class);
    }

    /** One search for "weather", page 1 of 10, as the content search page asks it; its result on the main thread. */
    private static SearchResult2 search(ContentSearchViewModel model) throws Exception {
        List<SearchResult2> results = new ArrayList<>();
        model.search(ContentSearchViewModel.ContentSearchRequest.builder()
            .setRequestId(ContentSearchViewModel.nextRequestId())
            .setContext(org.robolectric.RuntimeEnvironment.getApplication())
            .setKeyword("weather")
            .setPageNumber(1)
            .setPageSize(10)
            .setCallback((id, result) -> results.add(result))
            .build());
        // Waits at most 600 rounds of 50 ms; each round idles the main looper so that a posted
        // callback can run.
        for (int i = 0; i < 600 && results.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one callback per search; a second one would show up here.
        assertEquals(1, results.size());
        assertNotNull(results.get(0));
        return results.get(0);
    }
}
