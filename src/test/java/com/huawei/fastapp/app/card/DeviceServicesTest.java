package com.huawei.fastapp.app.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import com.huawei.fastapp.start.DeviceServices;
import com.huawei.fastapp.start.ShadowDefaultNetworkReport;
import com.huawei.fastapp.start.StartCommand;
import com.huawei.quickapp.framework.ui.view.YogaLibrary;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.deviceservicestest",
    shadows = {ShadowDefaultNetworkReport.class, DeviceServices.DeviceDownloadManager.class})
public class DeviceServicesTest {
    /** The store serves a hosted app of this test in place of Notes Lite (its source beside it). */
    private static final File RPK = new File("src/test/resources/com/huawei/fastapp/start/device/rpk");

    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    @After
    public void backToTheMainProcess() {
        System.clearProperty("start.store");
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * The start's device answers a hosted app as a phone does: its speech engine gets ready and speaks English, its
     * screen brightness setting is read, it has a location fix, its compass hears a reading, and its download manager
     * downloads what the app enqueues (from a local HTTP server) and tells of it: onDownloadComplete answers with the
     * downloaded file's uri. The app, opened with its home card's Open, is tapped through the start; after the app's
     * own prompts, the system's permission dialog allows the location that the app asks Android for.
     */
    @Test
    public void theDeviceAnswersTheHostedApp() throws Exception {
        YogaLibrary.loadInThisSandbox();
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
        CardOpenButtonTest.serve(store.getRoot(), RPK);
        StartCommand start = new StartCommand();
        try {
            start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                "agreement_cn_primary_button", "--click", "Notes Lite", "--click", "oppo_open_btn", "--click", "Speak",
                "--click", "Brightness", "--click", "Where am I", "--click", "rpk_button_positive_allow", "--click",
                "Compass", "--click", "button1", "--click", "Download", "--click", "button1"));
            assertTrue(StartCommand.await(() -> ShadowToast.showedToast(
                "request.onDownloadComplete: {\"uri\":\"internal://mass/Download/tide.json\"}")));
            assertEquals(1, asked.get());
            assertTrue(ShadowToast.showedToast("texttoaudio: {\"isAvailable\":\"true\"} {\"utteranceId\":\"1\"}"));
            assertEquals("High tide at six",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
            assertTrue(ShadowToast.showedToast("brightness.getValue: {\"value\":102}"));
            assertTrue(showedToast("geolocation.getLocation: {", "\"latitude\":54.3233"));
            assertTrue(ShadowToast.showedToast("sensor.subscribeCompass: {\"accuracy\":3,\"direction\":0}"));
        } finally {
            start.stopStore();
            server.stop(0);
        }
    }

    /** Whether a toast that begins with start and holds part has shown (Robolectric keeps its text in its shadow). */
    static boolean showedToast(String start, String part) throws ReflectiveOperationException {
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            String shown = String.valueOf(text.get(Shadow.extract(toast)));
            if (shown.startsWith(start) && shown.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
