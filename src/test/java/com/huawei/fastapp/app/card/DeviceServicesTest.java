package com.huawei.fastapp.app.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.huawei.fastapp.start.DeviceServices;
import com.huawei.fastapp.start.ShadowDefaultNetworkReport;
import com.huawei.fastapp.start.StartCommand;
import com.huawei.quickapp.framework.ui.view.YogaLibrary;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.deviceservicestest",
    shadows = {ShadowDefaultNetworkReport.class, DeviceServices.DeviceDownloadManager.class})
public class DeviceServicesTest {
    private static final String PACKAGE = "com.example.quick.notes";

    /** The store serves a hosted app of this test in place of Notes Lite (its source beside it). */
    private static final File RPK = new File("src/test/resources/com/huawei/fastapp/start/device/rpk");

    @After
    public void backToTheMainProcess() {
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * The start's device answers a hosted app as a phone does: its speech engine gets ready and speaks English, its
     * screen brightness setting is read, it has a location fix, its compass hears a reading, and its download manager
     * downloads what the app enqueues (from a local HTTP server) and tells of it: onDownloadComplete answers with the
     * downloaded file's uri.
     */
    @Test
    public void theDeviceAnswersTheHostedApp() throws Exception {
        YogaLibrary.loadInThisSandbox();
        Application app = RuntimeEnvironment.getApplication();
        // Android's own permission requests are not this test's part: the permissions are granted
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE");
        AtomicInteger asked = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/tide.json", exchange -> {
            asked.incrementAndGet();
            byte[] body = "{\"high\":\"18:00\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        StartCommand start = new StartCommand();
        try {
            Activity page = CardOpenButtonTest.openFromTheStore(start, RPK, "Notes Lite", PACKAGE);
            assertNotNull(CardOpenButtonTest.waitForText(page, "Speak"));

            StoreAppModulesTest.tap(page, "Speak");
            assertTrue(StoreAppModulesTest.awaitToast("texttoaudio: {\"isAvailable\":\"true\"} {\"utteranceId\":"));
            assertEquals("High tide at six",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

            StoreAppModulesTest.tap(page, "Brightness");
            assertTrue(StoreAppModulesTest.awaitToast("brightness.getValue: {\"value\":102}"));

            StoreAppModulesTest.tap(page, "Where am I");
            assertEquals("Notes Lite asks to use your location",
                StoreAppModulesTest.answer(com.huawei.fastapp.R.id.rpk_button_positive_allow));
            assertTrue(StoreAppModulesTest.awaitToast("geolocation.getLocation: {", "\"latitude\":54.3233"));

            StoreAppModulesTest.tap(page, "Compass");
            assertEquals("To read the device's motion, direction, light and distance sensors.",
                StoreAppModulesTest.answer(android.R.id.button1));
            assertTrue(StoreAppModulesTest.awaitToast("sensor.subscribeCompass: {\"accuracy\":3,\"direction\":0}"));

            StoreAppModulesTest.tap(page, "Download");
            assertEquals("Storage", StoreAppModulesTest.answer(android.R.id.button1));
            assertTrue(StoreAppModulesTest.awaitToast("request.onDownloadComplete: {\"uri\":", "tide.json"));
            assertEquals(1, asked.get());
        } finally {
            start.stopStore();
            server.stop(0);
        }
    }
}
