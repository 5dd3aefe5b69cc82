/*
 * Tests GESTabDetailRequest against a loopback server that it reaches through a route system
 * property, decoding each request body so the tests can check it. setUp starts the server, sets
 * the property to the server's URL and clears the cached country URL map; tearDown clears the
 * property and the GES parameter provider and stops the server. request() makes one tab-detail
 * call and blocks on a latch until one of the three callback methods fires. It returns that
 * callback's outcome as a single line of text.
 */
package com.huawei.quickgame.ges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.GesParamsManager;
import com.huawei.fastapp.GrsUrlManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A game-content request goes to the game server that the route service names (here a loopback
 * server set through the "grs.<service>.<key>" setting) and hands its answer to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class GESTabDetailRequestTest {
    /**
     * The property name follows the grs.<service>.<key> form for the content service; it is set in
     * setUp and cleared in tearDown.
     */
    private static final String JXS_ROUTE = "grs." + GrsUrlManager.getGrsServiceName() + "." + GrsUrlManager.JXS_SERVICE;

    private HttpServer server;

    /**
     * Volatile because the server thread writes it and the test thread reads it after the latch;
     * it holds the form body after URL decoding.
     */
    private volatile String requestBody;

    /**
     * Each test sets this before calling request(), because the handler reads it on every exchange
     * to build the response.
     */
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // The body is URL-decoded so the assertions can match plain key=value pairs such
                // as uri=tab1.
                requestBody = URLDecoder.decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The URL carries the port the OS picked when the server was created.
        System.setProperty(JXS_ROUTE, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // Clears the static per-country URL map, so the next lookup reads the property set above
        // rather than a URL an earlier test left behind.
        GrsUrlManager.countryUrlMap.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty(JXS_ROUTE);
        // Resets the static parameter provider that the authorization test installs, so later
        // tests send no token.
        GesParamsManager.getInstance().setGesParams(null);
        server.stop(0);
    }

    private String[] request(String uri) throws Exception {
        // The callback writes into the one-element array, and latch.await on the test thread makes
        // that write visible.
        String[] outcome = new String[1];
        CountDownLatch latch = new CountDownLatch(1);
        new GESTabDetailRequest(RuntimeEnvironment.getApplication()).requestTabDetail(uri,
            new BaseHttpRequest.RequestCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    outcome[0] = "success " + data;
                    latch.countDown();
                }

                @Override
                public void onFail(int rtnCode, String message) {
                    outcome[0] = "fail " + rtnCode + " " + message;
                    latch.countDown();
                }

                @Override
                public void onHttpError(int httpCode, Throwable e) {
                    outcome[0] = "httpError " + httpCode + " " + e;
                    latch.countDown();
                }
            });
        // Bounds the wait at 30 seconds; a call that never returns fails the test with "no answer"
        // instead of hanging it.
        assertTrue("no answer", latch.await(30, TimeUnit.SECONDS));
        return outcome;
    }

    @Test
    public void tabDetailComesFromTheGameServer() throws Exception {
        answer = "{\"rtnCode\":0,\"layoutData\":[{\"name\":\"tab1\"}]}";
        // On rtnCode 0 the raw response body comes back unchanged through onSuccess.
        assertEquals("success " + answer, request("tab1")[0]);
        assertTrue(requestBody, requestBody.contains("method=" + GESTabDetailRequest.METHOD));
        assertTrue(requestBody, requestBody.contains("uri=tab1"));
    }

    @Test
    public void nonZeroReturnCodeFails() throws Exception {
        answer = "{\"rtnCode\":1}";
        // A non-zero rtnCode inside a 200 response goes to onFail as -3 with responseRtnCodeError,
        // not to onHttpError.
        assertEquals("fail -3 responseRtnCodeError", request("tab2")[0]);
    }

    @Test
    public void signedInHostsAuthorizationGoesWithTheRequest() throws Exception {
        // The provider returns its token right away, and the test expects it in the request form
        // as authorization=token-1.
        GesParamsManager.getInstance().setGesParams((context, callback) -> callback.onSuccess("token-1"));
        answer = "{\"rtnCode\":0}";
        assertEquals("success " + answer, request("tab3")[0]);
        assertTrue(requestBody, requestBody.contains("authorization=token-1"));
    }
}
