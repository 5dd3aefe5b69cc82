/*
 * Starts an HTTP server on a loopback port and points the route setting at it through a system
 * property. Each token test sets the status and body the handler returns, builds a manager and
 * auth info with service key "ROOT", and reads the result bundle. A 200 JSON answer is copied into
 * errorCode, expireTime and accessToken, while a 500 answer gives errorCode -1 and "invalid". A
 * third test passes an empty JSON body and expects onResultCode to receive -1 and "invalid".
 */
package com.huawei.hiai.pdk.unifiedaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import com.huawei.fastapp.ContextUtils;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.Response;

/**
 * The AI cloud's token request goes to the access server that GRS names (here a loopback server set through the
 * "grs.unifiedAccessService.ROOT" setting), with the auth fields in its head, and the answer comes back as the
 * result bundle.
 */
@RunWith(RobolectricTestRunner.class)
public class UnifiedAccessManagerTest {
    /**
     * The system property key whose value is the access server's base url.
     */
    private static final String ROUTE = "grs.unifiedAccessService.ROOT";

    private static HttpServer server;

    /**
     * Written by each test and read on the server's handler thread, so it is volatile; answer
     * works the same way.
     */
    private static volatile int status;

    private static volatile String answer;

    /**
     * Flows the other way: the handler stores the request's deviceId header for a test to check.
     */
    private static volatile String deviceIdHead;

    // One server for the class: the manager keeps the address that GRS gave it.
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Replies with the current status and body, sending the body's UTF-8 byte count as its
        // length.
        server.createContext("/auth/v3/generateToken", exchange -> {
            deviceIdHead = exchange.getRequestHeaders().getFirst("deviceId");
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Set once in class setup, before any manager in this class is created.
        System.setProperty(ROUTE, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before the server stops so the property does not reach later test classes.
        System.clearProperty(ROUTE);
        server.stop(0);
    }

    @Before
    public void setUp() {
        // What the application's start does.
        ContextUtils.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void tokenFromAccessServerReachesBundle() {
        status = 200;
        answer = "{\"errorCode\":0,\"expireTime\":3600,\"errorMsg\":\"ok\",\"accessToken\":\"tok-1\"}";
        UnifiedAccessManager manager = new UnifiedAccessManager(RuntimeEnvironment.getApplication());
        // The fourth argument is what should arrive as the deviceId header, checked as "device-7"
        // below.
        AuthInfo authInfo = new AuthInfo("ak", "sk", "app", "device-7", "", "");
        authInfo.setGrsServiceKey("ROOT");

        Bundle bundle = manager.getAccessTokenBundle(authInfo);

        // getAccessTokenBundle has returned by now, so the header the handler captured can be
        // checked at once.
        assertEquals("device-7", deviceIdHead);
        assertEquals(0, bundle.getInt("errorCode"));
        assertEquals(3600, bundle.getInt("expireTime"));
        assertEquals("tok-1", bundle.getString("accessToken"));
    }

    @Test
    public void serverFailureAnswersInvalid() {
        // A 500 status with a body that is not JSON: the bundle must hold the failure fields and
        // no accessToken.
        status = 500;
        answer = "busy";
        UnifiedAccessManager manager = new UnifiedAccessManager(RuntimeEnvironment.getApplication());
        AuthInfo authInfo = new AuthInfo("ak", "sk", "app", "device-7", "", "");
        authInfo.setGrsServiceKey("ROOT");

        Bundle bundle = manager.getAccessTokenBundle(authInfo);

        assertEquals(-1, bundle.getInt("errorCode"));
        assertEquals("invalid", bundle.getString("errorMsg"));
        assertFalse(bundle.containsKey("accessToken"));
    }

    @Test
    public void emptyJsonBodyAnswersInvalidToTheCallback() {
        // A one-element array lets the anonymous callback hand its answer to the assertion after
        // the call.
        final String[] answered = new String[1];
        AccessInfo accessInfo = new AccessInfo();
        accessInfo.setJsonBody("");

        new UnifiedAccessManager(RuntimeEnvironment.getApplication()).getAccessResponse(accessInfo,
            RuntimeEnvironment.getApplication(), new IAccessCallback() {
                @Override
                public void onResult(String result) {
                }

                @Override
                public void onResult(InputStream inputStream) {
                }

                @Override
                public void onResponse(Response response) {
                }

                @Override
                public void onResultCode(int errorCode, String errorInfo) {
                    answered[0] = errorCode + " " + errorInfo;
                }
            });

        // Checked right after the call returns, so onResultCode must have run before
        // getAccessResponse returned.
        assertEquals("-1 invalid", answered[0]);
    }
}
