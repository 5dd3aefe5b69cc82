/*
 * Tests how SearchFastAppHttpRequest reads the store's reply, using a loopback HTTP server that
 * always answers 200 with the current answer. search() runs requestSearch with a listener that
 * records either the app list or a "failure CODE MESSAGE" or "exception CODE" string. It pumps the
 * main looper until exactly one outcome arrives. The test changes answer between calls to cover a
 * list containing a null entry, an empty list, a nonzero rtnCode and a missing rpks array, and
 * finally checks that a null keyword is not sent.
 */
package com.huawei.fastapp.app.search.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.huawei.fastapp.FastAppInfo;
import com.huawei.fastapp.ProtocolStorage;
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

/** How the app search reads the store's answer: the apps found, or a failure. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.searchfastapphttprequesttest")
public class SearchFastAppHttpRequestTest {
    /**
     * Set to the local server's URL in start() and cleared in tearDown.
     */
    private static final String STORE_ROUTE = "grs.com.huawei.fastapp.STORE";

    private HttpServer server;

    /**
     * Read by the server's handler thread on each request, hence volatile.
     */
    private volatile String answer;

    @After
    public void tearDown() {
        System.clearProperty(STORE_ROUTE);
        server.stop(0);
    }

    @Test
    public void theAnswersAppsAreReadAndARefusalOrAnAnswerWithoutAppsFails() throws Exception {
        Application app = start();

        // Three rpks entries with a null in the middle: the null is dropped, leaving two apps in
        // order, and isGame 1 is read as true.
        answer = "{\"rtnCode\":0,\"rpks\":[{\"appId\":\"C1\",\"pkgName\":\"p.one\",\"appName\":\"One\",\"isGame\":1},"
            + "null,{\"appId\":\"C2\",\"pkgName\":\"p.two\",\"appName\":\"Two\"}]}";
        List<FastAppInfo> apps = (List<FastAppInfo>) search(app);
        assertEquals(2, apps.size());
        assertEquals("p.one", apps.get(0).getPkgName());
        assertEquals("One", apps.get(0).getAppName());
        assertEquals(true, apps.get(0).isGame());
        assertEquals("Two", apps.get(1).getAppName());

        answer = "{\"rtnCode\":0,\"rpks\":[]}";
        // An empty rpks array is a success with no apps, not a failure.
        assertEquals(0, ((List<?>) search(app)).size());

        answer = "{\"rtnCode\":1,\"resultDesc\":\"refused\"}";
        // A nonzero rtnCode reaches onFailure with code -1 and resultDesc as the message.
        assertEquals("failure -1 refused", search(app));

        answer = "{\"rtnCode\":0}";
        // With rpks absent, the failure message comes from the parser rather than from the answer.
        assertEquals("failure -1 parseBody rpks in null", search(app));

        // no word, no request
        assertFalse(new SearchFastAppHttpRequest(app).requestSearch(2L, null, false, null));
    }

    private Application start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            // The status here is fixed at 200, so every failure comes from the body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(STORE_ROUTE, "http://" + server.getAddress().getAddress().getHostAddress() + ":"
            + server.getAddress().getPort() + "/");
        ProtocolStorage.setAgreementState(true);
        // a China-region phone
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        Application app = ShellTests.initApp();
        FastServer.initGrs(app);
        return app;
    }

    /** A full search for "weather" as the result page sends it: the apps found, or "failure CODE MESSAGE". */
    private static Object search(Application app) throws Exception {
        List<Object> outcome = new ArrayList<>();
        boolean sent = new SearchFastAppHttpRequest(app).requestSearch(1L, "weather", false,
            new SearchFastAppHttpRequest.ResultListener<List<FastAppInfo>>() {
                @Override
                public void onSuccess2(long taskId, List<FastAppInfo> data) {
                    outcome.add(data);
                }

                @Override
                public void onFailure(long taskId, int errorCode, String msg) {
                    outcome.add("failure " + errorCode + " " + msg);
                }

                @Override
                public void onException(long taskId, int errorCode, Throwable msg) {
                    outcome.add("exception " + errorCode);
                }
            });
        // True means the request was handed off; its outcome arrives later through the listener.
        assertEquals(true, sent);
        // At most 600 rounds of 50 ms, idling the main looper each time so that a posted callback
        // can run.
        for (int i = 0; i < 600 && outcome.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one of the three callbacks fires per search.
        assertEquals(1, outcome.size());
        return outcome.get(0);
    }
}
