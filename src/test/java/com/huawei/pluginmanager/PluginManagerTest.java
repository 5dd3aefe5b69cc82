/*
 * Tests plugin download and install against a local HTTP server that serves a JSON plugin-info
 * answer at /clientApi and the archive bytes at /demo.zip. setUp starts the server on a free
 * loopback port and points the PluginManager singleton at it through an adapter. The server's
 * handler reads advertisedHash and noData on each request, so a test changes the server's answer
 * just by setting them before a call. Loads run on a worker executor. tearDown stops the server
 * and closes and clears the database singleton, so the next test starts with a fresh database.
 */
package com.huawei.pluginmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.CrontabTaskScheduler;
import com.huawei.fastapp.PluginAdapter;
import com.huawei.fastapp.PluginEntry;
import com.huawei.pluginmanager.api.PluginLoadRequest;
import com.huawei.pluginmanager.api.PluginLoadResponse;
import com.huawei.pluginmanager.api.PluginManager;
import com.huawei.pluginmanager.constant.PluginErrorCode;
import com.huawei.pluginmanager.database.PluginDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    /**
     * The archive body served at /demo.zip: 20 ASCII bytes, so the advertised pluginSize is 20,
     * and a matching sha256 must be the digest of exactly these bytes.
     */
    private static final byte[] PLUGIN = "plugin archive bytes".getBytes(StandardCharsets.UTF_8);

    /**
     * Created anew in each setUp and stopped in tearDown, so tests do not share a server.
     */
    private HttpServer server;

    /**
     * Read by the info handler at every request, so it has to be set before execute is called; the
     * same archive bytes are served whatever it holds.
     */
    private String advertisedHash;

    /**
     * When true, the info handler answers with an error body ("no data") instead of plugin info.
     */
    private boolean noData;

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the system pick a free port, and backlog 0 takes the system default; the
        // server is bound to the loopback address only.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Built from the port actually bound; it is used both for the adapter's server URL and for
        // the uri inside the JSON, so the download goes back to this same server.
        String base = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/clientApi", exchange -> {
            // The JSON is rebuilt per request from the current fields; with the matching hash it
            // carries pluginName demo, the archive uri, sha256, pluginSize 20 and pluginVersion 3.
            String info = noData ? "{\"code\":1,\"msg\":\"no data\"}" : "{\"code\":0,\"pluginInfo\":{\"pluginName\":\"demo\",\"uri\":\"" + base + "/demo.zip\","
                + "\"sha256\":\"" + advertisedHash + "\",\"pluginSize\":" + PLUGIN.length + ",\"pluginVersion\":3}}";
            reply(exchange, info.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/demo.zip", exchange -> reply(exchange, PLUGIN));
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        // The adapter's server URL, context and host version "1.0" are what the manager uses for
        // its requests.
        PluginManager.getInstance().initialize(new PluginAdapter() {
            @Override
            public String getServerUrl() {
                return base + "/clientApi";
            }

            @Override
            public Context getAppContext() {
                return context;
            }

            @Override
            public String getVersion() {
                return "1.0";
            }
        });
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
        // the database singleton is the process's: the next test's app opens its own
        PluginDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication()).close();
        // The database is closed first and the static instance field is cleared after it; clearing
        // it first would drop the open database without closing it.
        ReflectionHelpers.setStaticField(PluginDatabase.class, "instance", null);
    }

    /**
     * Sends status 200 with the exact body length and then writes the body; closing the stream
     * through try-with-resources ends the exchange.
     */
    private static void reply(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Lowercase hex digest, two digits per byte, 64 characters in all; %02x prints a negative byte
     * as unsigned, so (byte) -1 gives "ff".
     */
    private static String sha256(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Test
    public void loadsPluginFromServerOnlyWhenItsHashMatches() throws Exception {
        // the plugin manager loads on a worker thread (Room refuses the main thread)
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // Two hex digits can never equal the 64-digit digest of the served bytes.
        advertisedHash = "00";
        // get() blocks the test thread until the worker is done, and rethrows a failure inside
        // execute as an ExecutionException.
        PluginLoadResponse refused = worker.submit(() -> PluginManager.getInstance()
            .execute(new PluginLoadRequest.Builder().name("demo").build())).get();
        assertEquals(PluginErrorCode.ERROR_CHECK_HASH, refused.getCode());
        // After a refused hash, no installed entry exists for demo.
        assertNull(worker.submit(() -> PluginManager.getInstance().getInstallPluginInfo("demo")).get());

        advertisedHash = sha256(PLUGIN);
        PluginLoadResponse response = worker.submit(() -> PluginManager.getInstance()
            .execute(new PluginLoadRequest.Builder().name("demo").build())).get();
        // The version 3 comes from pluginVersion in the server's JSON.
        assertEquals(PluginErrorCode.LOAD_SUCCESS, response.getCode());
        assertEquals(3, response.getVersion());
        assertTrue(new File(response.getPath()).isFile());
        PluginEntry entry = worker.submit(() -> PluginManager.getInstance().getInstallPluginInfo("demo")).get();
        assertNotNull(entry);
        assertEquals(3, entry.getVersion());
        // The stored entry and the load response point at the same file.
        assertEquals(response.getPath(), entry.getPath());
    }

    @Test
    public void aPluginWhoseFilesAreGoneIsNoLongerInstalledAndLoadsAgain() throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        advertisedHash = sha256(PLUGIN);
        PluginLoadResponse first = worker.submit(() -> PluginManager.getInstance()
            .execute(new PluginLoadRequest.Builder().name("demo").build())).get();
        // delete() returns true only for a file that existed, so this also checks that the first
        // load left a file at that path.
        assertTrue(new File(first.getPath()).delete());

        // the record stays, but its files are gone: no installed version, and the plugin's folder is removed
        assertNull(worker.submit(() -> PluginManager.getInstance().getInstallPluginInfo("demo")).get());
        assertFalse(new File(first.getPath()).getParentFile().exists());
        // Nothing counts as installed now, so this load fetches the archive again.
        PluginLoadResponse again = worker.submit(() -> PluginManager.getInstance()
            .execute(new PluginLoadRequest.Builder().name("demo").build())).get();
        assertEquals(PluginErrorCode.LOAD_SUCCESS, again.getCode());
        assertTrue(new File(again.getPath()).isFile());
    }

    @Test
    public void aPluginThatTheServerLacksInBothVersionsEndsItsInstallTask() throws Exception {
        // cocos has a backup version; the server answers "no data" (code 6) for both
        noData = true;
        Context context = RuntimeEnvironment.getApplication();
        context.getApplicationInfo().nativeLibraryDir = "/data/app/lib/arm64";
        // The application is put into AppContext's static holder before the scheduler runs.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // get() rethrows an Error that ends the task, such as a StackOverflowError
        Executors.newSingleThreadExecutor().submit(() -> CrontabTaskScheduler.scheduleCocosLoad(context)).get();
    }
}
