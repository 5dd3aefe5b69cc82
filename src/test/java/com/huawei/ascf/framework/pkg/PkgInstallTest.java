/*
 * Checks package download, a refused install and uninstall against a small zip that the test
 * builds in memory and serves from a loopback HTTP server. setUp builds that zip once and serves
 * the same bytes on every request, so the sha256 the tests hand to PkgDownloader or put in PkgInfo
 * always matches what is fetched. Package and database work runs through onWorker on a separate
 * thread. Database writes are then polled with versionsOnceThereAre until the expected record
 * count shows up. tearDown removes the "demo" instance and stops the server, so each test starts
 * with a new port and no running service.
 */
package com.huawei.ascf.framework.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity1;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.testing.ShadowMMKV;
import com.sun.net.httpserver.HttpServer;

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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packages: a download is kept only when its sha256 is the one the package info names, an install that the
 * signature check refuses leaves nothing installed, and uninstalling a version removes its files and records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PkgInstallTest {
    /**
     * The Robolectric application, passed to the framework init, the downloader and the storage
     * helpers.
     */
    private Application app;

    /**
     * Bound to port 0, so the system picks a free port; url() reads the real port back from it.
     */
    private HttpServer server;

    /**
     * The zip bytes, both served by the handler and hashed by the tests, so the hash and the
     * download agree.
     */
    private byte[] pkg;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the static instance before init, so later getInstance calls don't reuse one left
        // by an earlier test.
        ReflectionHelpers.setStaticField(AscfDbServiceManager.class, "instance", null);
        AscfFramework.init(app, app.getPackageName());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the ZipOutputStream finishes the archive, so toByteArray below must come after
        // this block or the bytes would be an incomplete zip.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("module.json"));
            // The bundle name and versionCode 3 here are the same ones the tests put in PkgInfo.
            zip.write("{\"app\":{\"bundleName\":\"com.atomicservice.demo\",\"versionCode\":3}}"
                    .getBytes(StandardCharsets.UTF_8));
        }
        pkg = bytes.toByteArray();
        // Loopback address with port 0; a backlog of 0 leaves the queue length to the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every request to this path gets status 200, a Content-Length equal to pkg.length and the
        // full zip, whatever the method.
        server.createContext("/pkgs/demo.hap", exchange -> {
            exchange.sendResponseHeaders(200, pkg.length);
            exchange.getResponseBody().write(pkg);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // the next test class starts with no running service
        AppInstanceManager.removeInstance(AppInstanceManager.getInstance("demo"));
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    private String url() {
        // Built from the port the server actually got, which changes from test to test.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pkgs/demo.hap";
    }

    /**
     * Returns the digest as lowercase hex, two characters per byte (64 in all); "%02x" pads a byte
     * 10 to "0a", and a byte -1 comes out as "ff".
     */
    private static String sha256(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * The launch runs package work on its worker threads (the database refuses the main thread).
     */
    private static <T> T onWorker(Callable<T> work) throws Exception {
        // get() blocks the test thread until the work is done and rethrows its failure wrapped in
        // an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void downloadKeepsOnlyTheNamedContent() throws Exception {
        // The expected hash is that of the served bytes, so the download is kept and its path
        // returned.
        String path = onWorker(() -> PkgDownloader.downloadPkg(app, url(), sha256(pkg)));
        assertTrue(path, Files.exists(new File(path).toPath()));
        // The kept file is exactly as long as the zip, so the whole response body was written.
        assertEquals(pkg.length, new File(path).length());
        // Same URL, but the expected hash is that of a one-byte array, so the content doesn't
        // match and no path comes back.
        assertEquals("", onWorker(() -> PkgDownloader.downloadPkg(app, url(), sha256(new byte[] {1}))));
    }

    @Test
    public void unsignedPackageIsNotInstalled() throws Exception {
        PkgInfo info = new PkgInfo();
        info.setAscfAppId("demo");
        info.setPkgName("com.atomicservice.demo");
        info.setVersionCode(3);
        // The info points at the served zip with its matching hash; the zip holds only module.json
        // and carries no signature.
        info.setStatus(PkgManager.RELEASE_STATUS);
        info.setDownloadUrl(url());
        info.setSha256(sha256(pkg));
        assertFalse(onWorker(() -> PkgManager.installAndSaveHap(info)));
        // Neither the version's files nor a version record may be left behind by the refused
        // install.
        assertFalse(PkgManager.hasInstallPkgSource(app, "demo", 3, PkgManager.RELEASE));
        assertTrue(onWorker(() -> AscfDbServiceManager.getInstance().getVersionService().query("demo")).isEmpty());
    }

    @Test
    public void uninstallRemovesTheVersionsFilesAndRecords() throws Exception {
        PkgInfo info = new PkgInfo();
        info.setAscfAppId("demo");
        info.setPkgName("com.atomicservice.demo");
        info.setVersionCode(3);
        // No download URL or hash is set: this test doesn't install, it lays down an installed
        // version's files and record by hand.
        info.setStatus(PkgManager.RELEASE_STATUS);
        // uninstalling takes the package type of the running service
        AppInstanceManager.createInstance(Robolectric.buildActivity(AscfContainerActivity1.class).get(), "demo")
                .setPkgInfo(info);
        // what a passing install leaves: the unpacked package and its records
        File versionDir = StorageUtil.getVersionDir(app, "demo", 3, PkgManager.RELEASE);
        // mkdirs returns false when the directory already exists, so isDirectory accepts one left
        // from an earlier run.
        assertTrue(versionDir.mkdirs() || versionDir.isDirectory());
        // A file inside the version directory, as an unpacked package would leave.
        Files.write(new File(versionDir, "manifest.json").toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        onWorker(() -> {
            AscfDbServiceManager.getInstance().getVersionService().add(info);
            return null;
        });
        assertTrue(PkgManager.hasInstallPkgSource(app, "demo", 3, PkgManager.RELEASE));
        // Waits until the database's own workers have stored the record added above.
        assertEquals(1, versionsOnceThereAre(1));

        onWorker(() -> {
            // Only the app id and version code are passed; the package type comes from the running
            // instance created above.
            PkgManager.uninstallPkg(app, "demo", 3);
            return null;
        });
        assertFalse(PkgManager.hasInstallPkgSource(app, "demo", 3, PkgManager.RELEASE));
        // Waits until the record count falls to zero, since the removal is also written
        // asynchronously.
        assertEquals(0, versionsOnceThereAre(0));
    }

    /**
     * How many versions of the app are recorded, once the database's own workers have written them.
     */
    private static int versionsOnceThereAre(int expected) throws Exception {
        // Starting at -1 makes the loop query at least once even when 0 is expected.
        int count = -1;
        // At most 1500 rounds of about 20 ms each plus the query, roughly 30 seconds; the last
        // count is returned even on timeout, so the assertion shows the real value.
        for (int i = 0; i < 1500 && count != expected; i++) {
            Thread.sleep(20);
            count = onWorker(() -> AscfDbServiceManager.getInstance().getVersionService().query("demo")).size();
        }
        return count;
    }
}
