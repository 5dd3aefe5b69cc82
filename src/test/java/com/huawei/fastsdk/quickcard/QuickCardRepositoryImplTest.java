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
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The card repository's download rules: which uris it refuses, how the card server's answer codes come back, and
 * when a stored card is served without asking the server again.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickCardRepositoryImplTest {
    private static final String CARD_ANSWER = "{\"result\":{\"code\":\"0\"},\"versionCode\":\"1\","
        + "\"cardContent\":\"{\\\"card\\\":[]}\"}";

    private HttpServer server;

    private final List<String> requests = new ArrayList<>();

    private volatile String answer = CARD_ANSWER;

    private QuickCardRepositoryImpl repository;

    @Before
    public void startCardServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clientApi", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        CardServerConfig.setUrl("http://127.0.0.1:" + server.getAddress().getPort());
        repository = new QuickCardRepositoryImpl(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopCardServer() {
        server.stop(0);
    }

    @Test
    public void uriWithoutCardOrForNewerPlatformIsRefusedWithoutAskingServer() {
        assertEquals(Integer.valueOf(1), repository.downloadCard("quickcard://").first);
        assertEquals(Integer.valueOf(2), repository.downloadCard("quickcard://c1?minPlatformVer=1120003").first);
        assertTrue(requests.isEmpty());
    }

    @Test
    public void serverErrorCodeComesBackAndNothingIsStored() {
        answer = "{\"result\":{\"code\":\"0x1f\",\"msg\":\"no such card\"}}";
        Pair<Integer, String> result = repository.downloadCard("quickcard://c2");
        assertEquals(Integer.valueOf(31), result.first);
        assertFalse(repository.hasCard("quickcard://c2"));
    }

    @Test
    public void storedCardServesUntilNewerVersionIsAsked() {
        assertEquals(Integer.valueOf(0), repository.downloadCard("quickcard://c3").first);
        assertTrue(requests.get(0).contains("method=quickCard.card") && requests.get(0).contains("cardId=c3"));
        assertTrue(repository.hasCard("quickcard://c3"));

        assertEquals(Integer.valueOf(0), repository.downloadCard("quickcard://c3").first);
        assertEquals(1, requests.size());

        assertEquals(Integer.valueOf(0), repository.downloadCard("quickcard://c3?ver=2").first);
        assertEquals(2, requests.size());
    }
}
