/*
 * Exercises Cocos2dxDownloader under Robolectric against a JDK HttpServer on the loopback address.
 * One path answers 200 with a fixed body, and the other answers 404 with no body. awaitIdle polls
 * the downloader's runningCount and runningCalls, and the tests then read these fields directly to
 * confirm that slots and calls are released.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The game engine's download entry points (createDownloader, subscribeProgress, createTask, as the
 * native side calls them) against a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class Cocos2dxDownloaderTest {
    private static final byte[] BODY = "game asset bytes".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/asset.bin", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.createContext("/missing.bin", exchange -> {
            // A length of -1 tells the JDK server that no body follows, so the 404 carries headers
            // only.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper is initialised with a resumed activity before any downloader is made.
        Cocos2dxHelper.init(activity, null);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    private static void awaitIdle(Cocos2dxDownloader downloader) throws InterruptedException {
        // Checks up to 1200 times, 25 ms apart, until nothing is counted as running and no call is
        // held. A timeout surfaces as a failed assertion afterwards.
        for (int i = 0; i < 1200 && (downloader.runningCount > 0 || !downloader.runningCalls.isEmpty()); i++) {
            Thread.sleep(25);
        }
    }

    @Test
    public void downloadsIntoTargetFileThroughTempFileAndFreesSlot() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "game/res");
        File target = new File(dir, "asset.bin");
        Cocos2dxDownloader downloader = Cocos2dxDownloader.createDownloader(1, 5, ".tmp", 2);
        // Task 7 is subscribed for progress. Afterwards hadSubscribeProgress is false, so the
        // subscription ends with the task.
        Cocos2dxDownloader.subscribeProgress(downloader, 7);

        // The test never creates game/res, so a passing read means the download made it.
        Cocos2dxDownloader.createTask(downloader, 7, url("/asset.bin"), target.getPath(), new String[0]);
        awaitIdle(downloader);

        assertEquals(0, downloader.runningCount);
        assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
        // No .tmp file remains beside the target once the bytes are in place.
        assertFalse(new File(target.getPath() + ".tmp").exists());
        assertFalse(Cocos2dxDownloader.hadSubscribeProgress(downloader, 7));
    }

    @Test
    public void failedResponseLeavesNoTargetFile() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.bin");
        Cocos2dxDownloader downloader = Cocos2dxDownloader.createDownloader(2, 5, ".tmp", 1);

        Cocos2dxDownloader.createTask(downloader, 3, url("/missing.bin"), target.getPath(), new String[0]);
        awaitIdle(downloader);

        assertEquals(0, downloader.runningCount);
        // On the 404 nothing is written at the target path, and no call is left in runningCalls.
        assertFalse(target.exists());
        assertTrue(downloader.runningCalls.isEmpty());
    }

    @Test
    public void abortAfterTheDownloadFinishedLeavesNoSlotFreedTwice() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "done.bin");
        Cocos2dxDownloader downloader = Cocos2dxDownloader.createDownloader(3, 5, ".tmp", 1);
        Cocos2dxDownloader.createTask(downloader, 4, url("/asset.bin"), target.getPath(), new String[0]);
        awaitIdle(downloader);

        // Aborting task 4 after it has ended must leave runningCount at 0, not below it.
        Cocos2dxDownloader.abort(downloader, 4);

        assertEquals(0, downloader.runningCount);
    }
}
