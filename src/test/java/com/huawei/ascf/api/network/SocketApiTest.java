/*
 * Drives the tcp and udp socket modules through the runtime's MethodManager against loopback
 * peers, and reads the events the native side sends to the script. setUp installs a script callJS
 * that stores each event's name and payload in a global array seen. Because events cross the
 * socket and JS threads, awaitEvent repeatedly idles the main looper and re-reads seen until the
 * named event appears, and event() reads seen by position. call() invokes synchronously without a
 * callback and returns the method's return value, which the udp test uses for the socket id and
 * the bound port.
 */
package com.huawei.ascf.api.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity1;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.runtime.AscfRuntime;
import com.huawei.ascf.framework.runtime.MethodManager;
import com.huawei.ascf.framework.runtime.bridge.event.Event;
import com.huawei.ascf.testing.ShadowMMKV;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The tcp and udp socket groups, dispatched by the container runtime's method manager, talking to a loopback peer;
 * the socket events that reach the service's script (its callJS), in the order they come.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class SocketApiTest {
    /**
     * Kept so tearDown can destroy it and evaluate can reach its JS engine.
     */
    private AscfRuntime runtime;

    private MethodManager methodManager;

    /**
     * The script hook is installed only after runtime.init, since it is evaluated in that
     * runtime's JS engine; callJS takes message[1] as a list of tasks and stores each task's first
     * two args, the event name and its payload, as a pair.
     */
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AscfFramework.init(app, app.getPackageName());
        AscfContainerActivity1 container = Robolectric.buildActivity(AscfContainerActivity1.class).get();
        AppInstance appInstance = AppInstanceManager.createInstance(container, "demo");
        runtime = new AscfRuntime(container);
        appInstance.setRuntime(runtime);
        runtime.init(appInstance, "demo");
        methodManager = runtime.getApisManager().getMethodManager();
        // the script keeps each event that the native side sends it
        evaluate("globalThis.seen = []; globalThis.callJS = function (message) {"
                + " message[1].forEach(function (task) { seen.push([task.args[0], task.args[1]]); }); }");
    }

    @After
    public void tearDown() {
        // The runtime is destroyed before its app instance is removed.
        runtime.destroy();
        AppInstanceManager.removeInstance(AppInstanceManager.getInstance("demo"));
    }

    @Test
    public void tcpSocketConnectsSendsAndHearsThePeer() throws Exception {
        // Port 0 with a backlog of 1: one free loopback port for the single client this test
        // connects.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread peer = new Thread(() -> {
                // The peer reads one line and answers it with " pong" appended, so "ping\n" comes
                // back as "ping pong\n".
                try (Socket client = server.accept()) {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                    client.getOutputStream().write((reader.readLine() + " pong\n").getBytes(StandardCharsets.UTF_8));
                    client.getOutputStream().flush();
                    // This read blocks until the client closes, so the peer keeps the connection
                    // open until the test calls close.
                    reader.read();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            peer.start();
            // call() wraps the object in brackets, so the module receives a one-element JSON
            // array.
            call("system.tcp", "createTCPSocket", "{\"id\":7,\"type\":\"ipv4\"}");
            // All four listeners for id 7 are registered before connect, since the first event
            // follows connect.
            for (String listen : new String[] {"onConnect", "onMessage", "onClose", "onError"}) {
                call("system.tcp", listen, "{\"id\":7}");
            }
            call("system.tcp", "connect", "{\"id\":7,\"address\":\"127.0.0.1\",\"port\":" + server.getLocalPort() + "}");
            call("system.tcp", "write", "{\"id\":7,\"data\":\"ping\\n\"}");
            JSONArray message = awaitEvent("onMessage");
            // The eventId is the socket's id given as a string, "7" for the numeric id 7.
            assertEquals("7", message.getJSONObject(1).getString("eventId"));
            // The data field is itself a JSON string whose message array holds the received bytes
            // as numbers; bytes() turns them back into text.
            assertEquals("ping pong\n", bytes(new JSONObject(message.getJSONObject(1).getString("data"))
                    .getJSONArray("message")));
            // Index 0 of seen is the first event delivered, and it must be the connect event.
            assertEquals("onConnect", event(0).getString(0));
            call("system.tcp", "close", "{\"id\":7}");
            // awaitEvent matches names exactly, so the close event arrives named "Close", unlike
            // "onMessage" and "onError".
            assertEquals("socket close successful", awaitEvent("Close").getJSONObject(1).getString("data"));
            peer.join(5000);
        }
        // nobody listens at a closed port: the error event comes instead of the connect event
        int closedPort;
        // A port is bound and closed at once, which leaves a port that nothing listens on.
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = gone.getLocalPort();
        }
        call("system.tcp", "createTCPSocket", "{\"id\":8,\"type\":\"ipv4\"}");
        call("system.tcp", "onError", "{\"id\":8}");
        call("system.tcp", "connect", "{\"id\":8,\"address\":\"127.0.0.1\",\"port\":" + closedPort + "}");
        JSONArray error = awaitEvent("onError");
        assertEquals("8", error.getJSONObject(1).getString("eventId"));
        // The error payload is a text message that starts with "connect exception".
        assertTrue(error.getJSONObject(1).getString("data").startsWith("connect exception"));
    }

    @Test
    public void tcpSocketClosesWhenThePeerHangsUp() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread peer = new Thread(() -> {
                try (Socket client = server.accept()) {
                    // Closing the peer's output sends end-of-stream, and that alone must make the
                    // socket report its close.
                    client.shutdownOutput();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            peer.start();
            call("system.tcp", "createTCPSocket", "{\"id\":9,\"type\":\"ipv4\"}");
            call("system.tcp", "onClose", "{\"id\":9}");
            call("system.tcp", "connect", "{\"id\":9,\"address\":\"127.0.0.1\",\"port\":" + server.getLocalPort() + "}");
            assertEquals("socket close successful", awaitEvent("Close").getJSONObject(1).getString("data"));
            peer.join(5000);
        }
    }

    @Test
    public void udpSocketSendsToThePeerAndHearsItsAnswer() throws Exception {
        try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // Without the 30-second timeout, receive would block forever if the datagram never
            // came.
            peer.setSoTimeout(30000);
            // createUDPSocket returns the new socket's id directly from invoke.
            String socketId = (String) call("system.udpSocket", "createUDPSocket", "{\"type\":\"udp4\"}");
            // bind is given no port and returns the one it got as an Integer, which must be
            // positive.
            int port = (Integer) call("system.udpSocket", "bind", "{\"socketId\":\"" + socketId + "\"}");
            assertTrue(port > 0);
            call("system.udpSocket", "onMessage", "{\"socketId\":\"" + socketId + "\"}");
            call("system.udpSocket", "send", "{\"socketId\":\"" + socketId + "\",\"address\":\"127.0.0.1\",\"port\":"
                    + peer.getLocalPort() + ",\"message\":\"ping\"}");
            DatagramPacket packet = new DatagramPacket(new byte[64], 64);
            peer.receive(packet);
            assertEquals("ping", new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            // The datagram's source port equals the bound port, so send used the socket that bind
            // set up.
            assertEquals(port, packet.getPort());
            byte[] answer = "pong".getBytes(StandardCharsets.UTF_8);
            // The reply goes back to the sender's address and port, where the onMessage listener
            // waits.
            peer.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            // For udp sockets the event name is "message".
            JSONObject message = awaitEvent("message").getJSONObject(1);
            assertEquals(socketId, message.getString("eventId"));
            assertEquals("pong", bytes(new JSONObject(message.getString("data")).getJSONArray("message")));
            call("system.udpSocket", "close", "{\"socketId\":\"" + socketId + "\"}");
        }
    }

    /**
     * Synchronous invoke with no callback: the value the module returns is the result, and
     * asynchronous results reach the script as events.
     */
    private Object call(String module, String method, String arg) {
        return methodManager.invoke(new Event(method, module, "[" + arg + "]", null), null);
    }

    /**
     * Reads the script's seen array afresh and returns the pair at that position.
     */
    private JSONArray event(int index) throws Exception {
        return new JSONArray((String) evaluate("JSON.stringify(seen)")).getJSONArray(index);
    }

    /**
     * The first event of that name that the script got, once it has come through the socket and JS threads.
     */
    private JSONArray awaitEvent(String name) throws Exception {
        // Up to 300 rounds of main-looper idling, a fresh read of seen and a 100 ms sleep, which
        // is about 30 seconds, before the test fails.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONArray seen = new JSONArray((String) evaluate("JSON.stringify(seen)"));
            for (int j = 0; j < seen.length(); j++) {
                if (name.equals(seen.getJSONArray(j).getString(0))) {
                    return seen.getJSONArray(j);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + name + " event");
    }

    /**
     * Blocks until the engine hands back the value, for up to 30 seconds; the assertion fails if
     * it never arrives.
     */
    private Object evaluate(String script) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        runtime.getJSEngineAdapter().evaluate(script, value -> {
            result.set(value);
            done.countDown();
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return result.get();
    }

    /**
     * Each number is narrowed to a byte, so a value such as 200 becomes -56, which is the same bit
     * pattern; the bytes are then decoded as UTF-8.
     */
    private static String bytes(JSONArray values) throws Exception {
        byte[] data = new byte[values.length()];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) values.getInt(i);
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}
