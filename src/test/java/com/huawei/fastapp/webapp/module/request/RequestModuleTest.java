/*
 * Builds the same hand-made instance as the recorder test: a proxy bridge queueing each callJS
 * payload, the scripts framework, ModuleRegistry's modules and a HostComponent for the package. It
 * also starts the JDK's HttpServer on the loopback address. The request call returns at once with
 * an id, and the response reaches the script later through the bridge, so the test polls the queue
 * until an answer for cb1 shows up. The server puts the received method into its body and adds a
 * header, so one answer shows status, headers, body and method together.
 */
package com.huawei.fastapp.webapp.module.request;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.ModuleRegistry;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The web app's system.requestWx, registered as ModuleRegistry registers it and called from the app's script: a
 * request reaches a server on this machine, and its response (status, headers, body) comes back to the script.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestModuleTest {
    @Test
    public void requestAnswersTheServersResponse() throws Exception {
        // Filled by the proxy below and polled with a timeout by the test.
        BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();
        // Every bridge method answers true for boolean, 0 for int and null otherwise. Only execJS
        // with "callJS" as args[2] is recorded, via the data of the second QAJSObject in args[3].
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                if ("execJS".equals(method.getName()) && "callJS".equals(args[2])) {
                    callsToScript.add(String.valueOf(((QAJSObject[]) args[3])[1].data));
                }
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        // what QASDKEngine.initialize sets for the engine
        QAEnvironment.sApplication = RuntimeEnvironment.getApplication();
        QABridgeManager.getInstance().setBridge(script);
        QASDKManager.getInstance().initScriptsFramework();
        new ModuleRegistry().register();
        HostComponent app = new HostComponent(RuntimeEnvironment.getApplication(), "1000");
        FastAppInfo3 info = new FastAppInfo3();
        info.setPackageName("com.example.webapp");
        app.setPackageInfo(info);
        QASDKManager.getInstance().setAppInstance(app);
        // Port 0 lets the system pick a free port, read back through getAddress. Backlog 0 takes
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/user", exchange -> {
            // The body echoes the method the server received, so "POST" in the answer shows that
            // the method option was passed on.
            byte[] body = ("{\"name\":\"Ann\",\"method\":\"" + exchange.getRequestMethod() + "\"}")
                .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Trace", "t1");
            // Status 201 with a fixed length equal to the body's byte count, sent before the body
            // is written.
            exchange.sendResponseHeaders(201, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/user";
            // The request carries method POST and a string body. The returned id is only compared
            // against "-1".
            Object id = QABridgeManager.getInstance().callNativeModule(app.getInstanceId(), "system.requestWx",
                "request", JSONArray.parseArray("[{\"url\":\"" + url + "\",\"method\":\"POST\",\"data\":\"x=1\"},"
                    + "\"cb1\"]"), null);
            assertNotEquals("-1", String.valueOf(id));
            String answer = null;
            // Stops once an answer containing "cb1" arrives or after 300 rounds (about 30 s at 100
            // ms each). answer holds only the latest poll, so other calls are overwritten and a
            // timeout leaves it null.
            for (int i = 0; i < 300 && (answer == null || !answer.contains("\"cb1\"")); i++) {
                ShadowLooper.idleMainLooper();
                answer = callsToScript.poll(100, TimeUnit.MILLISECONDS);
            }
            // One answer must carry the callback id, the 201 status, the body's name and method,
            // and the X-Trace header value.
            assertTrue(String.valueOf(answer), answer != null && answer.contains("cb1") && answer.contains("201")
                && answer.contains("Ann") && answer.contains("POST") && answer.contains("t1"));
        } finally {
            // stop(0) closes at once. Being in finally, it also runs when an assertion fails.
            server.stop(0);
        }
    }
}
