/*
 * Runs InstallInterceptor.intercept against rpk archives that each test builds on disk. A
 * hand-written Interceptor3.Chain's request() returns a prepared RequestChain, and its proceed
 * returns a DownloadResponse holding the archive. Every test first starts the Robolectric
 * application and registers FastAppProvider under DatabaseContract.AUTHORITY, so content resolver
 * calls to that authority reach a provider. The first test stores an installed app and expects
 * result code 8, with its files untouched, when the new package reports another certificate. The
 * other tests expect result code 2 for an archive cut short, one past the unzip size limit, and
 * one whose file would land on an existing folder.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.storage.database.FastAppProvider;
import com.huawei.fastapp.distribute.tasks.processor.RequestChain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class InstallInterceptorTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aPackageWithAnotherCertificateLeavesTheInstalledAppInPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        String pkg = "com.example.hello";
        // The package's resource directory gets an app.js reading "installed", and the test reads
        // it again after the install attempt.
        File installed = FastappDirUtils.getResourceDir(app, pkg, true);
        File appJs = new File(installed, "app.js");
        Files.write(appJs.toPath(), "installed".getBytes(StandardCharsets.UTF_8));
        InstalledAppItem item = new InstalledAppItem();
        item.setPackageName(pkg);
        item.setName("Hello");
        // The stored certificate hash differs from the "other-cert" that the download reports
        // below, and that difference is what this test sets up.
        item.setCertificateHash("installed-cert");
        FastAppDBManager.getInstance(app).saveOrUpdateApps(Collections.singletonList(item));

        File rpk = temp.newFile("hello.rpk");
        // The manifest names the same package at versionCode 2, and app.js holds text unlike the
        // installed copy, so any overwrite would show in the final check.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(rpk))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(("{\"package\":\"" + pkg + "\",\"versionCode\":2}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("app.js"));
            zip.write("downloaded".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        RequestChain request = new RequestChain(app);
        // The check flag is set only in this test; the other tests leave the request at its
        // default.
        request.setCheck(true);
        Interceptor3.Chain chain = new Interceptor3.Chain() {
            @Override
            public RequestChain request() {
                return request;
            }

            @Override
            public DownloadResponse proceed(RequestChain chainRequest) {
                DownloadResponse response = new DownloadResponse();
                response.setFile(rpk);
                response.setCertificate("other-cert");
                return response;
            }
        };

        // Besides result code 8, the old app.js must still read "installed", so a rejected package
        // may not replace installed files before the result comes back.
        assertEquals(8, new InstallInterceptor().intercept(chain).getResultCode());
        assertEquals("installed", new String(Files.readAllBytes(appJs.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aPackageCutShortIsNotInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write("{\"package\":\"com.example.cut\",\"versionCode\":1}".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("app.js"));
            zip.write("console.log('hello');".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        // The download ends a few bytes into app.js's data.
        String whole = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        File rpk = temp.newFile("cut.rpk");
        // indexOf finds the first "app.js", which is that entry's name in its local header.
        // Keeping 10 bytes from there cuts the file just past the name, before the entry's data is
        // complete and before the central directory the zip writer adds on close.
        Files.write(rpk.toPath(), Arrays.copyOf(bytes.toByteArray(), whole.indexOf("app.js") + 10));
        RequestChain request = new RequestChain(app);
        Interceptor3.Chain chain = new Interceptor3.Chain() {
            @Override
            public RequestChain request() {
                return request;
            }

            @Override
            public DownloadResponse proceed(RequestChain chainRequest) {
                DownloadResponse response = new DownloadResponse();
                response.setFile(rpk);
                return response;
            }
        };

        // Result code 2 is expected for the cut archive, as in the two failure cases that follow.
        assertEquals(2, new InstallInterceptor().intercept(chain).getResultCode());
    }

    @Test
    public void aPackageLargerThanTheUnzipLimitIsNotInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        File rpk = temp.newFile("large.rpk");
        // The large entry is all zero bytes, which deflate packs into a small file, so the rpk
        // stays small on disk and only the unpacked byte count goes over the limit.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(rpk))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write("{\"package\":\"com.example.large\",\"versionCode\":1}".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            // One byte more than UnzipUtils.MAX_TOTAL_SIZE, written in blocks of 1 MB.
            zip.putNextEntry(new ZipEntry("app.js"));
            byte[] block = new byte[1024 * 1024];
            // The loop writes MAX_TOTAL_SIZE / block.length whole blocks, and one more byte
            // follows it; for a limit of N MB that makes N MB plus 1 byte.
            for (int i = 0; i < UnzipUtils.MAX_TOTAL_SIZE / block.length; i++) {
                zip.write(block);
            }
            zip.write(0);
            zip.closeEntry();
        }
        RequestChain request = new RequestChain(app);
        Interceptor3.Chain chain = new Interceptor3.Chain() {
            @Override
            public RequestChain request() {
                return request;
            }

            @Override
            public DownloadResponse proceed(RequestChain chainRequest) {
                DownloadResponse response = new DownloadResponse();
                response.setFile(rpk);
                return response;
            }
        };

        assertEquals(2, new InstallInterceptor().intercept(chain).getResultCode());
    }

    @Test
    public void aPackageWhoseFileCannotBeWrittenIsNotInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        // The earlier version left a folder, with a file in it, where the package now has app.js.
        File installDir = temp.newFolder("installed");
        // mkdirs turns "app.js" into a directory here, and its result is asserted so that a failed
        // setup stops the test at this point.
        assertTrue(new File(installDir, "app.js/old.js").getParentFile().mkdirs());
        Files.write(new File(installDir, "app.js/old.js").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        File rpk = temp.newFile("folder.rpk");
        // This archive holds only app.js, with no manifest.json, and that single entry collides
        // with the folder made above.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(rpk))) {
            zip.putNextEntry(new ZipEntry("app.js"));
            zip.write("console.log('hello');".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        RequestChain request = new RequestChain(app);
        // The install goes to the temporary folder's canonical path rather than to a directory
        // derived from a package name.
        request.setInstallPath(installDir.getCanonicalPath());
        Interceptor3.Chain chain = new Interceptor3.Chain() {
            @Override
            public RequestChain request() {
                return request;
            }

            @Override
            public DownloadResponse proceed(RequestChain chainRequest) {
                DownloadResponse response = new DownloadResponse();
                response.setFile(rpk);
                return response;
            }
        };

        // Writing app.js over the existing folder fails, and intercept reports result code 2.
        assertEquals(2, new InstallInterceptor().intercept(chain).getResultCode());
    }
}
