/*
 * Runs the dynamic loader service end to end under Robolectric against a loopback HTTP server that
 * serves both the /check answer and the /shell download. The test registers the server's /check
 * address under the service's URL key and starts the service with a host version. It then binds
 * the service and records every status and path that the registered callback reports. Shared state
 * is the server, the registered address and the TmpFileManager singleton, and tearDown undoes all
 * three. waitFor pumps the main looper until the last status matches, so callbacks posted by
 * background network work get to run.
 */
package com.huawei.quickgame.dynmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.hmf.dynamicmodule.manager.impl.TmpFileManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A host binds the game shell loader service, registers its status callback and starts the load: the service asks
 * the dynamic-module server for the shell module, downloads it, and takes it only when its SHA-256 and signature
 * hold. A corrupted download fails the load (6); the host's retry downloads the offered version again and gets its
 * path (1), which later starts of the same host version find.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicLoadServiceTest {
    /**
     * Module bytes served by /shell; its length goes out as fileSize in the check answer. The
     * corrupted copy swaps every 'm' for 'n' and so keeps the same length, which leaves only the
     * digest and signature to tell the two copies apart.
     */
    private static final String MODULE = "game shell module";

    /**
     * Digest offered as sha256 in the check answer; it has to match the bytes /shell serves for
     * the retry to end at status 1, so a change to MODULE needs a new value here.
     */
    private static final String SHA256 = "jObLfNnAXObx7U11yglMw2_XJj4RY1AdhpsoOv9t7v4=";

    /**
     * Sent with CERT in the check answer; like SHA256 it belongs to the exact MODULE bytes, so the
     * two are replaced together.
     */
    private static final String SIGNATURE = "BAdftX7Fp5_kQDc1TLG0zrV5EEK-VbBgJzXp5NMUdTd4Ohp3R7buc8e4yEVRyls1jYK2lNJzWO9"
        + "Lgs_eNqX-k6p7NSdq7gQh1xwNcRgwGfO7nBPs99mjzAZw1g8Fd0ghZNwye3DiSsHgUEyiM4-dQoQDYiYbYPj0Q_uO0JYzjT0=";

    // a test signer's self-signed certificate (RSA 1024)
    private static final String CERT = "-----BEGIN CERTIFICATE-----MIICGDCCAYGgAwIBAgIUGqAM4GBGodJ33raxyit1VHzIgCAw"
        + "DQYJKoZIhvcNAQELBQAwHTEbMBkGA1UEAwwSdGVzdCBtb2R1bGUgc2lnbmVyMCAXDTI2MTIxNjEwNTAzNFoYDzIxMjYxMTIyMTA1MDM0WjAd"
        + "MRswGQYDVQQDDBJ0ZXN0IG1vZHVsZSBzaWduZXIwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAOHaDJoluJcJDEt8ZIwMYVUQ4pvpmFcU"
        + "9yOnnPCDeWeWk473hjL2JS4QKvqOU331M0jsEAinN+VJ6M1G/Cs2feujY0eToXPCcNfh8T8Odxk23bQY1p2YaxL8b8SCsVEIKSgs5a+uh3av"
        + "lnN5a5v1TRZXVV4i5nZ+p4iJmcUZZdJjAgMBAAGjUzBRMB0GA1UdDgQWBBSTylqkdpb1ypUVUdh7SQE8vTwN9TAfBgNVHSMEGDAWgBSTylqk"
        + "dpb1ypUVUdh7SQE8vTwN9TAPBgNVHRMBAf8EBTADAQH/MA0GCSqGSIb3DQEBCwUAA4GBAEFIXEfxQt7EiemGomik+41mMiDvmP5uFG44riiI"
        + "AvUf+Do5fozI176aGGh1QhYBGuaiHzug6MNIY0HjftSBvwjj9L9czHiojzbe530dJc9stenuTqcd2eyI1Xpoesb88rS5PhppeG3dcz2hbZI/"
        + "AqJpFnlH9S2p2RLnc8z2oCxG-----END CERTIFICATE-----";

    /**
     * Kept in a field so tearDown can stop the server even when an assertion fails partway through
     * the test.
     */
    private HttpServer server;

    @After
    public void tearDown() throws Exception {
        // ServerAddrConfig is a static registry, so the address is removed; otherwise a later test
        // could reach this test's stopped server.
        ServerAddrConfig.removeServerAddr(DynamicLoadService.dynloaderUrlKey);
        if (server != null) {
            // A zero delay stops the server at once, since no exchange is still needed once the
            // test has its statuses.
            server.stop(0);
        }
        // the module manager's temp directory was this test's files dir
        Field instance = TmpFileManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // For a static field, Field.set ignores its target, so null is passed; the next
        // TmpFileManager use then starts without this test's instance.
        instance.set(null, null);
    }

    @Test
    public void aCorruptedDownloadFailsAndTheRetryLoadsTheVerifiedModule() throws Exception {
        // Copy-on-write because the server's handler thread appends while the test thread reads
        // the size and first entry.
        List<String> checks = new CopyOnWriteArrayList<>();
        // Counts hits on /shell, so the handler can corrupt only the first download and the test
        // can assert exactly two.
        AtomicInteger downloads = new AtomicInteger();
        // Port 0 lets the OS choose a free port, which is read back on the next line; a backlog of
        // 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The same base goes into both the registered check address and the downUrl of the answer,
        // so both endpoints resolve to this server.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/check", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                checks.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // Answers every check with version 2 (above the host's 1) plus the download URL, size,
            // digest, certificate and signature that the service verifies the download against.
            answer(exchange, "{\"returnCode\":0,\"updateStatus\":2,\"clientModuleInfo\":{\"versionCode\":2,\"downUrl\":\""
                + base + "/shell\",\"fileSize\":" + MODULE.length() + ",\"sha256\":\"" + SHA256 + "\",\"cert\":\""
                + CERT + "\",\"signature\":\"" + SIGNATURE + "\"}}");
        });
        // the first download comes corrupted on its way
        server.createContext("/shell", exchange -> answer(exchange,
            downloads.incrementAndGet() == 1 ? MODULE.replace('m', 'n') : MODULE));
        server.start();
        ServerAddrConfig.ServerAddr addr = new ServerAddrConfig.ServerAddr();
        addr.setAddr(base + "/check");
        // The service looks up the check URL under this key, so registration has to come before
        // the first startDynamicLoad.
        ServerAddrConfig.registerServerAddr(DynamicLoadService.dynloaderUrlKey, addr);

        // as the app's start does (FastApplicationBase.runSyncInitTasks)
        ApplicationWrapper.init(RuntimeEnvironment.getApplication());
        // The same Intent object is reused for the later starts, and the putExtra near the end
        // changes it in place to versionCode 2.
        Intent intent = new Intent().putExtra("versionName", "1.0").putExtra("versionCode", 1);
        DynamicLoadService service = started(intent);
        // In the same process, onBind hands back the stub itself, so it is cast straight to the
        // AIDL interface.
        IDynamicLoad loader = (IDynamicLoad) service.onBind(intent);
        // registerCallback already reports one status (4), so waitFor's read of the last element
        // never meets an empty list.
        List<Integer> statuses = new ArrayList<>();
        // A one-element array lets the anonymous callback store the path it was given.
        String[] path = new String[1];
        loader.registerCallback("host", new StatusCallback.Stub() {
            @Override
            public void onTransferDynLoadStatus(int status, String modulePath, int progress) {
                statuses.add(status);
                path[0] = modulePath;
            }
        });
        // nothing cached, bundled or installed yet
        assertEquals(List.of(4), statuses);

        // First start: one check, a corrupted download, status 6 and no path.
        loader.startDynamicLoad("com.example.host", "1.0", 1);
        waitFor(statuses, 6);
        assertEquals(1, checks.size());
        // The check request body names the shell module package; on failure the message shows the
        // whole body.
        assertTrue(checks.get(0), checks.get(0).contains("\"modulePkg\":\"com.huawei.quickgame.shell\""));
        assertNull(path[0]);

        loader.startDynamicLoad("com.example.host", "1.0", 1);
        waitFor(statuses, 1);
        // the retry downloads the version the check offered, without a second check
        assertEquals(1, checks.size());
        assertEquals(2, downloads.get());
        // Reads the installed file from the reported path and compares it, as UTF-8, with the
        // uncorrupted MODULE.
        assertEquals(MODULE, new String(Files.readAllBytes(Paths.get(path[0])), StandardCharsets.UTF_8));

        // a later start finds the installed module for this host version; an upgraded host fetches anew
        assertEquals(1, started(intent).status);
        // Each started() call makes a new service instance, so the status and path it reports come
        // from state that outlives a single instance.
        assertEquals(path[0], started(intent).modulePath);
        // The same intent is now changed to versionCode 2, and the new service reports 4 for that
        // host version.
        assertEquals(4, started(intent.putExtra("versionCode", 2)).status);
    }

    /**
     * Builds a new service, runs onCreate and delivers one start command (flags 0, start id 1)
     * before returning it; onBind is not called here.
     */
    private static DynamicLoadService started(Intent intent) {
        return Robolectric.buildService(DynamicLoadService.class, intent).create().startCommand(0, 1).get();
    }

    /**
     * Sends status 200 with the exact UTF-8 byte count as the content length, and closing the body
     * stream ends the exchange.
     */
    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Polls up to 1500 times at 20 ms (about 30 s), idling the main looper each round; the final
     * assertion prints the whole status list when the last status is not the expected one.
     */
    private static void waitFor(List<Integer> statuses, int status) throws InterruptedException {
        for (int i = 0; i < 1500 && statuses.get(statuses.size() - 1) != status; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(statuses.toString(), status, (int) statuses.get(statuses.size() - 1));
    }
}
