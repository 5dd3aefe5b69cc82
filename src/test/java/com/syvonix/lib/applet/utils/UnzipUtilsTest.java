/*
 * Tests UnzipUtilsKt. packageOf writes an AES-encrypted zip4j archive whose entries each hold
 * their own name as text. unzip drives the asynchronous unzipAsync through a TaskCallback and a
 * latch, and the tests then inspect the output folder. The safeZipEntryFile test checks the path
 * guard on its own, with no archive.
 */
package com.syvonix.lib.applet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;

/**
 * How an applet package is unpacked (the store's preload and subpackage path): an encrypted archive
 * opens with its key, a mapped entry lands under its new name, an excluded one stays packed, a wrong
 * key fails, and an entry that climbs out of the target folder is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class UnzipUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Each call writes package.zip at the temp root, and each test calls it once. The same
     * ZipParameters object is reused, with only the entry name changing.
     */
    private File packageOf(String password, String... names) throws IOException {
        File zip = new File(temp.getRoot(), "package.zip");
        ZipParameters params = new ZipParameters();
        params.setEncryptFiles(true);
        params.setEncryptionMethod(EncryptionMethod.AES);
        try (ZipFile zipFile = new ZipFile(zip, password.toCharArray())) {
            for (String name : names) {
                params.setFileNameInZip(name);
                // Each entry's content is its own name in UTF-8, so page.js unpacks to the text
                // page.js.
                zipFile.addStream(new ByteArrayInputStream(name.getBytes(StandardCharsets.UTF_8)), params);
            }
        }
        return zip;
    }

    /** Runs unzipAsync and waits for its answer: null on success, else the failure message. */
    private String unzip(File zip, File dst, String password, java.util.Map<String, String> renames, java.util.List<String> excluded)
            throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // One-element arrays let the anonymous callback hand back its result. Calling countDown
        // before await returns makes those writes visible to the test thread.
        String[] failure = {null};
        boolean[] succeeded = {false};
        UnzipUtilsKt.unzipAsync(zip.getPath(), dst.getPath(), password, renames, excluded, new TaskCallback() {
            @Override
            public void onFailure(String errMsg) {
                // A null message is replaced, so a failure can never read as success in the
                // returned value.
                failure[0] = errMsg == null ? "failed" : errMsg;
                done.countDown();
            }

            @Override
            public void onSuccess() {
                succeeded[0] = true;
                done.countDown();
            }
        });
        // The wait is bounded at 30 seconds, so a callback that never fires fails here instead of
        // hanging.
        assertTrue("unzip never answered", done.await(30, TimeUnit.SECONDS));
        // Exactly one outcome holds: success with no message, or a message with no success.
        assertEquals(failure[0] == null, succeeded[0]);
        return failure[0];
    }

    @Test
    public void encryptedPackageUnpacksWithRenamesAndExclusions() throws Exception {
        File zip = packageOf("key", "page.js", "__subPackageConfig.json", "skip.txt");
        File dst = temp.newFolder("out");

        String failure = unzip(zip, dst, "key",
                Collections.singletonMap("__subPackageConfig.json", "sub/__subPackageConfig.json"),
                Collections.singletonList("skip.txt"));

        assertNull(failure);
        assertEquals("page.js", new String(Files.readAllBytes(new File(dst, "page.js").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dst, "sub/__subPackageConfig.json").isFile());
        assertFalse(new File(dst, "__subPackageConfig.json").exists());
        assertFalse(new File(dst, "skip.txt").exists());
    }

    @Test
    public void wrongKeyFails() throws Exception {
        File zip = packageOf("key", "page.js");
        File dst = temp.newFolder("out");

        // Null renames and exclusions. Only the key differs from the one that made the archive.
        assertNotNull(unzip(zip, dst, "other", null, null));
    }

    @Test(expected = IOException.class)
    public void entryOutsideTheTargetIsRefused() throws Exception {
        // ../evil.js resolves to the parent of out, so the call throws instead of returning a
        // File.
        UnzipUtilsKt.safeZipEntryFile(temp.newFolder("out"), new ZipEntry("../evil.js"));
    }
}
