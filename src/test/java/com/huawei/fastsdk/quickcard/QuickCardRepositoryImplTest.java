/*
 * Exercises QuickCardRepositoryImpl against a loopback HTTP server that is started before each
 * test and stopped after it. Every request to /clientApi is recorded and answered with whatever
 * the test placed in answer, and CardServerConfig is pointed at that server. Each test sets answer
 * before downloading. It then reads the result code, the recorded request bodies and hasCard to
 * see what was fetched and what was kept.
 */
package com.huawei.fastsdk.quickcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.huawei.fastsdk.CardServerConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Quick cards come from the card store: a missing card is fetched from the store's clientApi (a setting
 * points it at a server on this machine) and kept on disk; a store refusal is reported with its code and
 * nothing is kept; a uri without a card or for a newer platform is refused at once; a kept card serves until
 * a newer version is asked.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickCardRepositoryImplTest {
    /**
     * Request bodies in arrival order; the list's size counts round trips to the server.
     */
    private final List<String> requests = new ArrayList<>();

    private HttpServer store;

    /**
     * Body the handler sends back, read on the server's thread when a request arrives. It must
     * therefore be assigned before any download that reaches the server.
     */
    private String answer;

    @Before
    public void setUp() throws Exception {
        // Loopback address with port 0, so the system picks a free port, which the next lines read
        // back.
        store = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        store.createContext("/clientApi", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        store.start();
        // Base URL built from the bound host and port, with no trailing path.
        CardServerConfig.setUrl("http://" + store.getAddress().getHostString() + ":" + store.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // Stopping with no delay frees the port before the next test binds its own server.
        store.stop(0);
    }

    @Test
    public void missingCardIsFetchedFromTheStoreAndKept() {
        answer = "{\"result\":{\"code\":\"0\"},\"cardContent\":\"<card/>\",\"versionCode\":\"3\"}";
        QuickCardRepositoryImpl repository = new QuickCardRepositoryImpl(RuntimeEnvironment.getApplication());

        // The request asks for version 2 and the server answers version 3; the request body must
        // name the card id weather.today.
        Pair<Integer, String> result = repository.downloadCard("quickcard://weather.today?ver=2");

        assertEquals(result.second, 0, (int) result.first);
        assertTrue(requests.toString(), requests.get(0).contains("cardId=weather.today"));
        // The kept version 3 satisfies a request for ver=3 but not for ver=4.
        assertTrue(repository.hasCard("quickcard://weather.today?ver=3"));
        assertFalse(repository.hasCard("quickcard://weather.today?ver=4"));
    }

    @Test
    public void storeRefusalIsReportedAndNothingKept() {
        // A refusal: result code "0x10" with a message and no card content.
        answer = "{\"result\":{\"code\":\"0x10\",\"msg\":\"no such card\"}}";
        QuickCardRepositoryImpl repository = new QuickCardRepositoryImpl(RuntimeEnvironment.getApplication());

        Pair<Integer, String> result = repository.downloadCard("quickcard://weather.week");

        // The hex code "0x10" comes back as its numeric value, 16, and no card is kept.
        assertEquals(16, (int) result.first);
        assertFalse(repository.hasCard("quickcard://weather.week"));
    }

    @Test
    public void uriWithoutCardOrForNewerPlatformIsRefusedWithoutAskingTheStore() {
        QuickCardRepositoryImpl repository = new QuickCardRepositoryImpl(RuntimeEnvironment.getApplication());

        // An empty card id answers 1, and a card that needs a newer platform answers 2. The empty
        // request list shows neither reached the server.
        assertEquals(1, (int) repository.downloadCard("quickcard://").first);
        assertEquals(2, (int) repository.downloadCard("quickcard://weather.month?minPlatformVer=1120003").first);
        assertTrue(requests.isEmpty());
    }

    @Test
    public void keptCardServesUntilANewerVersionIsAsked() {
        answer = "{\"result\":{\"code\":\"0\"},\"cardContent\":\"<card/>\",\"versionCode\":\"1\"}";
        QuickCardRepositoryImpl repository = new QuickCardRepositoryImpl(RuntimeEnvironment.getApplication());
        // The first download fetches version 1 and keeps it on disk.
        assertEquals(0, (int) repository.downloadCard("quickcard://weather.hour").first);

        // With no ver asked, the kept card serves, so there is still only one request.
        assertEquals(0, (int) repository.downloadCard("quickcard://weather.hour").first);
        assertEquals(1, requests.size());
        // Asking for ver=2, above the kept version 1, fetches again, bringing the requests to two.
        assertEquals(0, (int) repository.downloadCard("quickcard://weather.hour?ver=2").first);
        assertEquals(2, requests.size());
    }
}
