/*
 * Builds the bridge by hand rather than through WebAppScript. A dynamic proxy stands in for the
 * script side and captures each callJS payload into a queue. setUp then initialises the scripts
 * framework, registers the modules and sets an app instance as current; tearDown clears that
 * instance. Each test starts a server on a free loopback port and calls a module through
 * callNativeModule. The argument array ends in a callback id, and the test polls the queue for the
 * payload that names that id.
 */
package com.huawei.fastapp.webapp.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.ModuleRegistry;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The web app's system.download, system.upload and system.websocket, registered as ModuleRegistry registers them and called from
 * the app's script through the bridge, against servers on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkModulesTest {
    /**
     * Payloads sent back to the script through callJS, in arrival order; a blocking queue lets
     * answer wait on it with a timeout from the test thread.
     */
    private final BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();

    /**
     * The app whose instance id routes every call made through call().
     */
    private HostComponent app;

    @Before
    public void setUp() {
        // For execJS calls whose third argument is "callJS", the handler records the data of the
        // second QAJSObject in the fourth argument, which is the payload answer() matches on.
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                if ("execJS".equals(method.getName()) && "callJS".equals(args[2])) {
                    callsToScript.add(String.valueOf(((QAJSObject[]) args[3])[1].data));
                }
                Class<?> type = method.getReturnType();
                // Returning null from a proxy method with a primitive return type throws
                // NullPointerException, so boolean and int methods get true and 0.
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        // what QASDKEngine.initialize sets for the engine
        QAEnvironment.sApplication = RuntimeEnvironment.getApplication();
        QABridgeManager.getInstance().setBridge(script);
        QASDKManager.getInstance().initScriptsFramework();
        new ModuleRegistry().register();
        app = new HostComponent(RuntimeEnvironment.getApplication(), "1000");
        FastAppInfo3 info = new FastAppInfo3();
        info.setPackageName("com.example.webapp");
        info.setVersionName("1.0");
        app.setPackageInfo(info);
        QASDKManager.getInstance().setAppInstance(app);
    }

    @After
    public void tearDown() {
        // Clears the app from the QASDKManager singleton so it does not carry over into the next
        // test.
        QASDKManager.getInstance().setAppInstance(null);
    }

    /**
     * Parses the argument text into a JSONArray and dispatches it under this app's instance id. It
     * returns the module's direct return value, which websocket create uses for the socket id.
     */
    private Object call(String module, String method, String args) {
        return QABridgeManager.getInstance().callNativeModule(app.getInstanceId(), module, method,
            JSONArray.parseArray(args), null);
    }

    /**
     * Polls for up to 300 rounds; each round idles the main looper, then waits up to 100 ms, so
     * about 30 s in the worst case. Payloads for other ids are taken off the queue and dropped,
     * and null means a timeout.
     */
    private String answer(String callbackId) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            String next = callsToScript.poll(100, TimeUnit.MILLISECONDS);
            // The id is matched with its quotes, so looking for cb1 does not accept a payload
            // naming "cb10".
            if (next != null && next.contains("\"" + callbackId + "\"")) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void downloadSavesTheFileInTheAppsOwnFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system choose a free port, and the URL reads it back through
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/notes.txt", exchange -> {
            byte[] body = "downloaded notes".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/notes.txt";
            call("system.download", "download", "[{\"url\":\"" + url + "\"},\"cb1\"]");
            String answer = answer("cb1");
            assertTrue(String.valueOf(answer), answer != null && answer.contains("tempFilePath")
                && answer.contains("200"));
            // Pulls the tempFilePath value out of the answer's JSON text; $1 is the captured path
            // between the quotes.
            String uri = answer.replaceAll(".*\"tempFilePath\":\"([^\"]*)\".*", "$1");
            assertTrue(uri, uri.startsWith("internal://tmp/"));
            File saved = new File(FileUtils2.resolveInstanceUri(app, uri));
            assertEquals("downloaded notes", new String(java.nio.file.Files.readAllBytes(saved.toPath()),
                StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void uploadSendsTheAppsFileWithItsFormFields() throws Exception {
        // Seeds the file the upload will send, creating its parent directories under the app's
        // files area first.
        File notes = new File(FileUtils2.resolveInstanceUri(app, "internal://files/notes.txt"));
        notes.getParentFile().mkdirs();
        java.nio.file.Files.write(notes.toPath(), "my notes".getBytes(StandardCharsets.UTF_8));
        StringBuilder received = new StringBuilder();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            // Keeps the raw request body so the checks below can find the file's text, the form
            // field's value and the part name "attachment".
            received.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "stored".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
            call("system.upload", "upload", "[{\"url\":\"" + url + "\",\"filePath\":\"internal://files/notes.txt\","
                + "\"name\":\"attachment\",\"formData\":{\"album\":\"holiday\"}},\"cb1\"]");
            String answer = answer("cb1");
            assertTrue(String.valueOf(answer), answer != null && answer.contains("stored") && answer.contains("200"));
            assertTrue(received.toString(), received.indexOf("my notes") >= 0 && received.indexOf("holiday") >= 0
                && received.indexOf("name=\"attachment\"") >= 0);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void websocketSendsAndReceivesMessages() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        // Echo server: every text message comes back prefixed with "echo:", and onStart releases
        // the latch once the server is listening.
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                conn.send("echo:" + message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        server.start();
        // Waits up to 30 s for the server to listen before any client connects; a timeout fails
        // the test.
        assertTrue(started.await(30, TimeUnit.SECONDS));
        try {
            String url = "ws://127.0.0.1:" + server.getPort() + "/chat";
            // create returns the socket id directly, and it is placed unquoted into the later
            // argument objects.
            String id = String.valueOf(call("system.websocket", "create", "[{\"url\":\"" + url + "\"},\"cb1\"]"));
            // The message listener is set before onOpen is awaited and before send, so the echo
            // arriving under cb2 has a listener.
            call("system.websocket", "onMessage", "[{\"id\":" + id + "},\"cb2\"]");
            call("system.websocket", "onOpen", "[{\"id\":" + id + "},\"cb3\"]");
            assertTrue(answer("cb3") != null);
            call("system.websocket", "send", "[{\"id\":" + id + ",\"data\":\"hello\"},\"cb4\"]");
            String message = answer("cb2");
            assertTrue(String.valueOf(message), message != null && message.contains("echo:hello"));
        } finally {
            // Stops the server, allowing up to 1000 ms for connections to close.
            server.stop(1000);
        }
    }
}
