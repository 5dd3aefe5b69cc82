package com.huawei.fastapp.api.module.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.WebSocketAdapter;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.DomainQueryMgr;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;
import com.huawei.quickapp.framework.common.Result;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * system.websocketfactory as ApiRegistry registers it: create() holds the url to the websocket domains of the
 * app's manifest (DomainRestrictHelper -> DomainQueryMgr) and refuses any other host with 202; the socket that it
 * hands the script talks to the server (here one on this machine): its open and message handlers hear the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketFactoryModuleTest {
    /**
     * The bridge proxy fills this queue from whatever thread the module calls it on, and the tests
     * drain it. A blocking queue lets a test wait, with a timeout, for callbacks that arrive late
     * from socket threads.
     */
    private final BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();

    private FastSDKInstance page;

    @Before
    public void setUp() {
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                // Only execJS calls whose third argument is "callJS" are recorded. Of those, only
                // the string form of the second QAJSObject's data is kept, which is the text the
                // assertions search for callback ids and codes.
                if ("execJS".equals(method.getName()) && "callJS".equals(args[2])) {
                    callsToScript.add(String.valueOf(((QAJSObject[]) args[3])[1].data));
                }
                // Every other bridge method still needs a return value of the right shape.
                // Returning null from a method with a primitive return type would throw on
                // unboxing, so boolean methods get true, int methods 0 and all others null.
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        // The proxy is installed before the scripts framework is initialised, so any bridge call
        // made during initialisation already lands on it.
        QABridgeManager.getInstance().setBridge(script);
        QASDKManager.getInstance().initScriptsFramework();
        List<ModuleInfo> modules = new ArrayList<>();
        modules.add(new ModuleInfo("system.websocketfactory", WebSocketFactoryModule.class, false));
        ComponentModuleRegistry.registerModules(modules, null);
        // The page's instance id is what every callNativeModule below passes, so the page must be
        // registered as the app instance before any test runs.
        page = new FastSDKInstance(RuntimeEnvironment.getApplication());
        QASDKManager.getInstance().setAppInstance(page);
        // What the manifest's "domain": {"websocket": ["ws://127.0.0.1"]} leaves (AppConfigParser.parseDomainConfig).
        QuickAppInfo2.getInstance().setAllowAllType(QuickAppInfo2.ALLOW_NONE);
        QuickAppInfo2.getInstance().setWebsocketAllowList(Collections.singletonList("ws://127.0.0.1"));
    }

    @After
    public void tearDown() {
        // Without this reset, the next test would start from the allow list that this one left
        // behind.
        QuickAppInfo2.setInstance(null);
    }

    @Test
    public void createOpensOnlyTheManifestsWebsocketDomains() throws Exception {
        // A refused host gets null back at once, and its error (202 under callback cb1) only
        // reaches the script after the looper has run.
        Object refused = QABridgeManager.getInstance().callNativeModule(page.getInstanceId(),
            "system.websocketfactory", "create",
            JSONArray.parseArray("[{\"url\":\"ws://refused.example/chat\"}, \"cb1\"]"), null);
        ShadowLooper.idleMainLooper();
        String answer = callsToScript.poll(30, TimeUnit.SECONDS);
        assertNull(refused);
        assertTrue(answer, answer != null && answer.contains("cb1") && answer.contains("202"));

        // An allowed host gets a socket object back synchronously. The 200 ms poll then checks
        // that create posts nothing to the script for it.
        Object allowed = QABridgeManager.getInstance().callNativeModule(page.getInstanceId(),
            "system.websocketfactory", "create",
            JSONArray.parseArray("[{\"url\":\"ws://127.0.0.1:9/chat\"}, \"cb2\"]"), null);
        ShadowLooper.idleMainLooper();
        assertNotNull(allowed);
        assertNull(callsToScript.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void aSecureEntryDoesNotAllowAnotherHostOnThePlainScheme() {
        QuickAppInfo2.getInstance().setWebsocketAllowList(Collections.singletonList("wss://example.com"));
        assertFalse(DomainQueryMgr.checkDomain("ws://sexample.com", "pkg", DomainQueryMgr.TYPE_WEBSOCKET, true));
    }

    @Test
    public void theSocketSendsToTheServerAndHandsOnItsAnswer() throws Exception {
        BlockingQueue<String> serverGot = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port. getPort reports it only once the server has
        // bound, which is why the loop below polls it.
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                // The server records what arrived and answers with the "echo: " prefix, so the
                // test can check both directions separately.
                serverGot.add(message);
                conn.send("echo: " + message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
            }
        };
        server.setReuseAddr(true);
        server.start();
        try {
            // The test waits at most 1500 × 20 ms = 30 s for the server to bind, and stops as soon
            // as getPort is positive.
            for (int i = 0; i < 1500 && server.getPort() <= 0; i++) {
                Thread.sleep(20);
            }
            Object socket = QABridgeManager.getInstance().callNativeModule(page.getInstanceId(),
                "system.websocketfactory", "create",
                JSONArray.parseArray("[{\"url\":\"ws://127.0.0.1:" + server.getPort() + "/chat\"}, \"cb1\"]"), null);
            // create answers with a JSON object whose moduleName addresses this socket instance in
            // every later call.
            String module = ((JSONObject) socket).getString("moduleName");
            // Handlers are set through the __FIELD__ method names right after create, before the
            // test waits for the open event. Their callback ids (open1, message1) tell which
            // handler a recorded payload belongs to.
            callSocket(module, "__FIELD__onopen", "[\"open1\"]");
            callSocket(module, "__FIELD__onmessage", "[\"message1\"]");
            assertNotNull(next("open1"));

            callSocket(module, "send", "[{\"data\":\"hello\"}, \"send1\"]");
            // The server receiving exactly "hello" shows that send passes the data field on as the
            // text frame.
            assertEquals("hello", serverGot.poll(30, TimeUnit.SECONDS));
            // The echo must come back through the onmessage handler, identified by message1.
            String answer = next("message1");
            assertTrue(answer, answer != null && answer.contains("echo: hello"));
        } finally {
            // Stopping in finally, with a 1000 ms timeout, ends the server thread even when an
            // assertion has failed.
            server.stop(1000);
        }
    }

    @Test
    public void aCloseFromTheServerReachesTheOncloseHandler() throws Exception {
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                // Any message makes this server close with code 1000 and reason "bye", so the
                // test's send is what triggers the close.
                conn.close(1000, "bye");
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
            }
        };
        server.setReuseAddr(true);
        server.start();
        try {
            for (int i = 0; i < 1500 && server.getPort() <= 0; i++) {
                Thread.sleep(20);
            }
            Object socket = QABridgeManager.getInstance().callNativeModule(page.getInstanceId(),
                "system.websocketfactory", "create",
                JSONArray.parseArray("[{\"url\":\"ws://127.0.0.1:" + server.getPort() + "/chat\"}, \"cb1\"]"), null);
            String module = ((JSONObject) socket).getString("moduleName");
            callSocket(module, "__FIELD__onopen", "[\"open1\"]");
            callSocket(module, "__FIELD__onclose", "[\"close1\"]");
            assertNotNull(next("open1"));

            callSocket(module, "send", "[{\"data\":\"hello\"}, \"send1\"]");
            String closed = next("close1");
            // The close payload must carry both the server's code and its reason to show they were
            // passed on unchanged.
            assertTrue(closed, closed != null && closed.contains("\"code\":1000") && closed.contains("bye"));
        } finally {
            server.stop(1000);
        }
    }

    @Test
    public void aTextThatOkHttpRefusesIsReportedAsFailed() {
        // OkHttp's send answers false, without throwing, while the socket closes or its queue is full.
        WebSocketAdapter adapter = new WebSocketAdapter();
        adapter.socket = (okhttp3.WebSocket) Proxy.newProxyInstance(okhttp3.WebSocket.class.getClassLoader(),
            new Class<?>[] {okhttp3.WebSocket.class}, (proxy, method, args) ->
                method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        List<Object> results = new ArrayList<>();
        // The callback proxy keeps the first argument of each invoke, which is the result payload
        // the module reports.
        adapter.sendText("hello", (JSCallback) Proxy.newProxyInstance(JSCallback.class.getClassLoader(),
            new Class<?>[] {JSCallback.class}, (proxy, method, args) -> {
                if ("invoke".equals(method.getName())) {
                    results.add(args[0]);
                }
                return null;
            }));

        // A false from send must turn into a payload whose method is "fail".
        assertEquals("fail", ((Result.Payload) results.get(0)).getMethod());
    }

    /**
     * The looper is idled after each call, so anything the module posts runs before the test's
     * next step.
     */
    private void callSocket(String module, String method, String args) {
        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), module, method,
            JSONArray.parseArray(args), null);
        ShadowLooper.idleMainLooper();
    }

    /** The next call to the script that names the callback (the main looper runs meanwhile); null after 30 s. */
    private String next(String callbackId) throws InterruptedException {
        // Up to 600 polls of 50 ms give 30 s. Payloads for other callback ids are taken off the
        // queue and dropped, so a later next call can no longer see them.
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            String call = callsToScript.poll(50, TimeUnit.MILLISECONDS);
            if (call != null && call.contains(callbackId)) {
                return call;
            }
        }
        return null;
    }
}
