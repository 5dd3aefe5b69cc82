/*
 * Runs a loopback HTTP server and calls system.fetch against it, with the app's request allow list
 * holding only that server's base url. A GET answers the status and body, while a host missing
 * from the list is refused with 202. A POST of a data object goes out form-encoded with the app's
 * Referer, and responseType json answers the parsed body. tearDown resets the QuickAppInfo2
 * singleton and stops the server.
 */
package com.huawei.fastapp.api.module.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * system.fetch as ApiRegistry registers it: a request to a domain of the app's manifest reaches the server (here
 * one on this machine), and the script gets the status code and the body; another domain is refused with 202. A POST
 * sends the script's data object form-encoded; the json response type answers the parsed object.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class FetchModuleTest {
    /**
     * Kept in a field so tearDown can stop whichever server the test started.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // QuickAppInfo2 is a shared singleton. Clearing it stops one test's allow list from
        // leaking into the next.
        QuickAppInfo2.setInstance(null);
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void fetchAnswersTheServersReplyAndRefusesOtherDomains() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back after start.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/weather", exchange -> {
            // The body echoes the request method, so the test can check that a fetch without a
            // method sends GET.
            byte[] body = ("{\"city\":\"Oslo\",\"method\":\"" + exchange.getRequestMethod() + "\"}")
                .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ScriptBridge script = new ScriptBridge("com.example.weather", "system.fetch", FetchModule.class, true);
        // What the manifest's "domain": {"request": ["http://127.0.0.1:port"]} leaves (AppConfigParser.parseDomainConfig).
        QuickAppInfo2.getInstance().setAllowAllType(QuickAppInfo2.ALLOW_NONE);
        // Only this base url is allowed, so refused.example is rejected before any connection is
        // made.
        QuickAppInfo2.getInstance().setHttpRequestAllowList(Collections.singletonList(base));

        script.call("fetch", "[{\"url\":\"" + base + "/weather\"}, \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("200") && answer.contains("Oslo")
            && answer.contains("GET"));

        script.call("fetch", "[{\"url\":\"http://refused.example/weather\"}, \"cb2\"]");
        String refused = script.answer("cb2");
        // The refusal must carry the message "url is not supported" and code 202.
        assertTrue(refused, refused != null && refused.contains("url is not supported") && refused.contains("202"));
    }

    @Test
    public void postSendsTheDataFormEncodedAndJsonIsParsed() throws Exception {
        // The handler runs on the server's own thread. This queue passes what it saw over to the
        // test thread.
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/notes", exchange -> {
            // Records the method, Content-Type, body and Referer as one space-separated line, to
            // be compared as a whole.
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                + " " + exchange.getRequestHeaders().getFirst("Referer"));
            byte[] body = "{\"saved\":2}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(201, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // the app's manifest asks for a platform version whose requests name the app as Referer
        ScriptBridge script = new ScriptBridge(JSONObject.parseObject("{\"package\":\"com.example.notes\",\"versionCode\":3,"
            + "\"minPlatformVersion\":1073}"), "system.fetch", FetchModule.class, true);
        QuickAppInfo2.getInstance().setAllowAllType(QuickAppInfo2.ALLOW_NONE);
        QuickAppInfo2.getInstance().setHttpRequestAllowList(Collections.singletonList(base));

        script.call("fetch", "[{\"url\":\"" + base + "/notes\", \"method\":\"post\", \"responseType\":\"json\","
            + " \"data\":{\"title\":\"New York\"}}, \"cb1\"]");
        String answer = script.answer("cb1");
        // poll waits up to 30 s for the request. The space in "New York" is form-encoded as +, and
        // the Referer is built from the package and versionCode (3).
        assertEquals("POST application/x-www-form-urlencoded; charset=utf-8 title=New+York https://quickapp/com.example.notes/3",
            received.poll(30, TimeUnit.SECONDS));
        // Because responseType is json, data holds the parsed object {"saved":2} rather than a
        // string, next to the status 201.
        assertTrue(answer, answer != null && answer.contains("201") && answer.contains("\"data\":{\"saved\":2}"));
    }
}
