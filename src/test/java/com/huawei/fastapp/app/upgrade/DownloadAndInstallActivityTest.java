/*
 * Runs a real download against a local HTTP server that serves a fixed body, then follows the
 * screen's result. open() starts the server, stores it in a field so the @After method can stop
 * it, and starts the screen with the download URL, the expected sha256 and the target package. The
 * first test passes the real digest of the body and follows the flow to the installer and then to
 * the market's detail screen. The second passes a digest that must fail the check and expects a
 * failure toast with no installer start.
 */
package com.huawei.fastapp.app.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.install.PackageInstallerActivity;
import com.huawei.fastapp.app.management.ui.DownloadAndInstallActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The app market's download and install, as the detail screen's guide starts it (AppMarketHelper.downloadAndInstall):
 * the package is downloaded and checked, handed to the installer, and once the market is installed the app's detail
 * page opens in it.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.downloadandinstallactivitytest")
public class DownloadAndInstallActivityTest {
    /**
     * The served body. It is 14 bytes in UTF-8, the length the downloaded file must have.
     */
    private static final byte[] APK = "market package".getBytes(StandardCharsets.UTF_8);

    /**
     * Kept so stopServer can shut it down even when a test fails partway.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // Stays null when a test fails before open() runs.
        if (server != null) {
            server.stop(0);
        }
    }

    /** The download screen as AppMarketHelper.downloadAndInstall starts it, for the package with the given sha256. */
    private DownloadAndInstallActivity open(Application app, String sha) throws Exception {
        // Port 0 lets the system pick a free port on the loopback address. The URL below reads the
        // chosen port back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/market.apk", exchange -> {
            // The response declares a length of APK.length, so the client knows when the body
            // ends.
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(APK);
            }
        });
        server.start();
        // The same extras AppMarketHelper.downloadAndInstall supplies. The package name is the app
        // whose detail page opens later.
        Intent intent = new Intent(app, DownloadAndInstallActivity.class).setAction("enter_fastapp_detail")
            .putExtra("apk_sha256", sha)
            .putExtra("download_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/market.apk")
            .putExtra("fastapp_packageName", "com.example.weather");
        DownloadAndInstallActivity activity = Robolectric.buildActivity(DownloadAndInstallActivity.class, intent)
            .setup().get();
        return activity;
    }

    @Test
    public void downloadsInstallsAndOpensTheDetailInTheMarket() throws Exception {
        Application app = ShellTests.initApp();
        StringBuilder sha = new StringBuilder();
        // Lowercase hex, two digits per byte, so the 32-byte digest becomes 64 characters.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(APK)) {
            sha.append(String.format("%02x", b));
        }
        DownloadAndInstallActivity activity = open(app, sha.toString());
        // The install dialog is showing as soon as setup returns, before any download result
        // arrives.
        assertTrue(activity.installDialog.isShowing());

        Intent install = null;
        // The download runs off the main thread, so the test polls for up to about 30 seconds
        // (1500 rounds of 20 ms), idling the main looper so results posted back to it are
        // delivered.
        for (int i = 0; i < 1500 && install == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(PackageInstallerActivity.class.getName(), install.getComponent().getClassName());
        // The installer gets the file path in install_path, and its length matching the served
        // body shows the full download landed.
        File downloaded = new File(install.getStringExtra("install_path"));
        assertEquals(APK.length, downloaded.length());

        // The broadcast that reports the market as installed, which moves the screen on to the
        // market's detail page.
        app.sendBroadcast(new Intent("android.intent.action.PACKAGE_ADDED", Uri.parse("package:com.huawei.appmarket")));
        ShadowLooper.idleMainLooper();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.huawei.appmarket.intent.action.AppDetail", detail.getAction());
        assertEquals("com.huawei.appmarket", detail.getPackage());
        assertTrue(activity.isFinishing());
    }

    /** A package whose sha256 isn't the expected one is not installed: the screen tells the download failed. */
    @Test
    public void aPackageThatFailsItsCheckIsNotInstalled() throws Exception {
        Application app = ShellTests.initApp();
        DownloadAndInstallActivity activity = open(app, "0000000000000000000000000000000000000000000000000000000000000000");
        // Waits the same 30 seconds at most for the failed check to close the screen.
        for (int i = 0; i < 1500 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(com.huawei.fastapp.R.string.download_failed), ShadowToast.getTextOfLatestToast());
        Intent started;
        // Drains every started activity. A null component is allowed, but none may name the
        // installer.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertNotEquals(PackageInstallerActivity.class.getName(), started.getComponent() == null ? null
                : started.getComponent().getClassName());
        }
    }
}
