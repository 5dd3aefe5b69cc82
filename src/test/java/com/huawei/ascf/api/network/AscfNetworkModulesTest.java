/*
 * Dispatches download, upload, request and websocket calls through the runtime's MethodManager,
 * the way a script's call is dispatched, and checks each answer against servers bound to loopback
 * on free ports. setUp builds a framework, container activity, app instance and runtime for the
 * app id "demo", then starts an HTTP server whose handlers either serve a fixed body or echo back
 * the request body. call() sends one Event and polls the main looper until the shared callback
 * records an answer. Tests add their own handlers to the same server, and tearDown stops it and
 * removes the instance.
 */
package com.huawei.ascf.api.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.ascf.api.ApiError;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity1;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.runtime.AscfRuntime;
import com.huawei.ascf.framework.runtime.MethodManager;
import com.huawei.ascf.framework.runtime.bridge.event.Event;
import com.huawei.ascf.testing.ShadowAscfQABridge;
import com.huawei.ascf.testing.ShadowMMKV;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The runtime's network group (download, upload, websocket), dispatched by the container runtime's method manager as
 * a script's call is, against a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowAscfQABridge.class})
public class AscfNetworkModulesTest {
    // Each answer the callback receives, as "success <json>" or "fail <code>"; it is a
    // copy-on-write list because the answers can arrive off the test thread while call() polls it.
    private final List<String> answers = new CopyOnWriteArrayList<>();

    // The runtime's MethodManager, taken in setUp once runtime.init has run; every call goes
    // through it.
    private MethodManager methodManager;

    // Recreated for each test and stopped in tearDown, or earlier by a test that needs nothing to
    // be listening.
    private HttpServer server;

    // One callback is shared by every call; only onSuccess and onFail record anything, so a cancel
    // or an activity request leaves answers empty and call() returns null after its wait.
    private final ICallback callback = new ICallback() {
        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
        }

        @Override
        public void onSuccess(JSONObject data) {
            answers.add("success " + data);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFail(String code, String data, ApiError apiError) {
            // Only the ApiError's code is recorded, so assertions such as "fail 102" compare that
            // code and ignore the code and data strings.
            answers.add("fail " + apiError.getCode());
        }
    };

    // The order matters here: the runtime is given the app instance before init, and the method
    // manager is fetched only after init.
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The static instance field of AscfDbServiceManager is cleared before AscfFramework.init,
        // so a value left by an earlier test in the same JVM isn't kept.
        ReflectionHelpers.setStaticField(AscfDbServiceManager.class, "instance", null);
        AscfFramework.init(app, app.getPackageName());
        // what AscfContainerActivity does for the app it loads
        AscfContainerActivity1 container = Robolectric.buildActivity(AscfContainerActivity1.class).get();
        AppInstance appInstance = AppInstanceManager.createInstance(container, "demo");
        PkgInfo pkgInfo = new PkgInfo();
        pkgInfo.setAscfAppId("demo");
        pkgInfo.setPkgName("com.atomicservice.demo");
        appInstance.setPkgInfo(pkgInfo);
        AscfRuntime runtime = new AscfRuntime(container);
        appInstance.setRuntime(runtime);
        runtime.init(appInstance, "demo");
        methodManager = runtime.getApisManager().getMethodManager();
        // The sandbox root survives between tests, so it is initialised only when no root
        // directory is set yet.
        if (SandboxFileHelper.getRootDir() == null) {
            SandboxFileHelper.initialize(pkgInfo);
        }
        // Port 0 lets the system choose a free port on the loopback address; url() reads the port
        // back from the bound address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file.txt", exchange -> {
            byte[] body = "downloaded".getBytes(StandardCharsets.UTF_8);
            // The length is sent up front, so the 10-byte body "downloaded" goes out with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/upload", exchange -> {
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            // The whole multipart request body is read before answering, so the echoed form holds
            // every part the client sent.
            exchange.getRequestBody().transferTo(received);
            // the server answers with the form it got
            byte[] body = received.toByteArray();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        AppInstanceManager.removeInstance(AppInstanceManager.getInstance("demo"));
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    // Clears earlier answers, then invokes and waits: each of up to 600 rounds idles the main
    // looper, which runs callbacks posted to it, and then sleeps 50 ms, so a call that gets no
    // answer gives up after about 30 seconds and returns null.
    private String call(String module, String method, String args) throws InterruptedException {
        answers.clear();
        methodManager.invoke(new Event(method, module, args, null), callback);
        for (int i = 0; i < 600 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Only the first answer counts; any later ones are left in the list until the next call
        // clears it.
        return answers.isEmpty() ? null : answers.get(0);
    }

    @Test
    public void downloadedFileLandsInTheSandboxAndUploadSendsAFile() throws Exception {
        String answer = call("system.download", "downloadFile", "[{\"url\":\"" + url("/file.txt") + "\",\"id\":\"d1\"}]");
        assertTrue(answer, answer.startsWith("success {\"statusCode\":200,\"tempFilePath\":"));
        // Removes the 8-character "success " prefix to get the JSON result.
        String temp = new JSONObject(answer.substring("success ".length())).getString("tempFilePath");
        // toLocalPath maps the sandbox-style temp path to a file on disk, whose bytes must be
        // exactly what the server sent.
        assertEquals("downloaded", new String(Files.readAllBytes(new File(SandboxFileHelper.toLocalPath(temp)).toPath()),
            StandardCharsets.UTF_8));

        // a file path that the service names is written once and never overwritten
        String kept = "[{\"url\":\"" + url("/file.txt") + "\",\"id\":\"d3\",\"filePath\":\"internal://files/kept.txt\"}]";
        answer = call("system.download", "downloadFile", kept);
        assertEquals("internal://files/kept.txt", new JSONObject(answer.substring("success ".length())).getString("filePath"));
        assertEquals("downloaded", new String(Files.readAllBytes(new File(SandboxFileHelper.getFilesDir(), "kept.txt")
            .toPath()), StandardCharsets.UTF_8));
        // The same request again, with the same filePath, now fails because kept.txt already
        // exists.
        assertEquals("fail 102", call("system.download", "downloadFile", kept));

        Files.write(new File(SandboxFileHelper.getFilesDir(), "photo.txt").toPath(),
            "picture".getBytes(StandardCharsets.UTF_8));
        answer = call("system.upload", "uploadFile", "[{\"url\":\"" + url("/upload") + "\",\"id\":\"u1\","
            + "\"filePath\":\"internal://files/photo.txt\",\"name\":\"photo\",\"formData\":{\"album\":\"trip\"}}]");
        assertTrue(answer, answer.startsWith("success {\"statusCode\":200,"));
        // The data field is the server's echo of the multipart body, so it contains the part
        // headers and contents that the client sent.
        String form = new JSONObject(answer.substring("success ".length())).getString("data");
        assertTrue(form, form.contains("name=\"photo\"; filename=\"photo.txt\"") && form.contains("picture")
            && form.contains("name=\"album\"") && form.contains("trip"));

        // a file outside the sandbox is not sent; nothing listens once the server is gone
        assertEquals("fail 102", call("system.upload", "uploadFile", "[{\"url\":\"" + url("/upload") + "\",\"id\":\"u2\","
            + "\"filePath\":\"/etc/hosts\",\"name\":\"f\"}]"));
        // With the server stopped, nothing accepts the connection, so the test accepts any failure
        // code for the download.
        server.stop(0);
        assertTrue(call("system.download", "downloadFile",
            "[{\"url\":\"" + url("/file.txt") + "\",\"id\":\"d2\"}]").startsWith("fail "));
    }

    @Test
    public void requestGivesTheCookieAndAnAbortedDownloadIsNotSent() throws Exception {
        // Sets a cookie and sends no body; a length of -1 tells the server that the response has
        // no body.
        server.createContext("/login", exchange -> {
            exchange.getResponseHeaders().add("Set-Cookie", "sid=1");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        String answer = call("system.request", "request", "[{\"url\":\"" + url("/login") + "\",\"id\":\"r1\"}]");
        // The cookies come back as a JSON array of Set-Cookie values, held in a string field.
        assertEquals("[\"sid=1\"]", new JSONObject(answer.substring("success ".length())).getString("cookies"));

        // aborted while only its progress was listened to
        methodManager.invoke(new Event("onProgressUpdate", "system.download", "[{\"id\":\"d4\"}]", null), null);
        methodManager.invoke(new Event("abort", "system.download", "[{\"id\":\"d4\"}]", null), null);
        // A download that reuses the aborted id d4 must fail even though the server is still
        // serving the file.
        answer = call("system.download", "downloadFile", "[{\"url\":\"" + url("/file.txt") + "\",\"id\":\"d4\"}]");
        assertTrue(answer, answer.startsWith("fail "));
    }

    @Test
    public void uploadSendsTheFileAgainWhereTheServerRedirectsIt() throws Exception {
        // Reads the uploaded body in full and then redirects with 307, which under HTTP keeps the
        // method and body, so the upload succeeds only if the client sends the file again to
        // /upload.
        server.createContext("/moved", exchange -> {
            exchange.getRequestBody().transferTo(OutputStream.nullOutputStream());
            exchange.getResponseHeaders().add("Location", "/upload");
            exchange.sendResponseHeaders(307, -1);
            exchange.close();
        });
        Files.write(new File(SandboxFileHelper.getFilesDir(), "note.txt").toPath(), "note".getBytes(StandardCharsets.UTF_8));
        String answer = call("system.upload", "uploadFile", "[{\"url\":\"" + url("/moved") + "\",\"id\":\"u3\","
            + "\"filePath\":\"internal://files/note.txt\",\"name\":\"f\"}]");
        // "note" in the answer means the file's contents reached the echoing /upload handler after
        // the redirect.
        assertTrue(answer, answer.startsWith("success {\"statusCode\":200,") && answer.contains("note"));
    }

    @Test
    public void socketConnectsSendsAndCloses() throws Exception {
        // Collects what the websocket server receives, on the server's own threads, so the test
        // can wait on it with a timeout.
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Port 0 here too; the server binds when it is started, and only then can getPort report
        // the real port.
        WebSocketServer echo = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                received.add("closed " + code);
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                received.add(message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
            }
        };
        // start binds on another thread, so the loop below waits for a positive port for up to
        // 1500 × 20 ms, which is about 30 seconds.
        echo.start();
        try {
            for (int i = 0; i < 1500 && echo.getPort() <= 0; i++) {
                Thread.sleep(20);
            }
            // The same task id s1 names the socket in every call, and the module looks the socket
            // up by it.
            String socket = "\"webSocketTaskId\":\"s1\"";
            // Sending on a task id that has not been connected yet fails.
            assertEquals("fail 102", call("system.webSocket", "sendSocketMessage", "[{" + socket + "}]"));
            assertEquals("success null", call("system.webSocket", "connectSocket",
                "[{" + socket + ",\"url\":\"ws://127.0.0.1:" + echo.getPort() + "/chat\"}]"));
            assertEquals("success null", call("system.webSocket", "sendSocketMessage",
                "[{" + socket + ",\"data\":\"hello\"}]"));
            // Waits up to 30 seconds for the text frame to reach the server.
            assertEquals("hello", received.poll(30, TimeUnit.SECONDS));
            assertEquals("success null", call("system.webSocket", "closeSocket", "[{" + socket + "}]"));
            // 1000 is the websocket normal-closure code, which shows that closeSocket closed the
            // connection cleanly from the client side.
            assertEquals("closed 1000", received.poll(30, TimeUnit.SECONDS));
        } finally {
            // Stops the server, waiting up to 1000 ms, even when an assertion above failed.
            echo.stop(1000);
        }
    }
}
