/*
 * Runs DownloadInterceptor.intercept over a chain whose proceed returns a prepared package file
 * instead of fetching one. It checks the result code for three cases: a matching hash with a
 * signature, a wrong hash, and a matching hash with no signature. For the accepted package it
 * checks the package name and certificate read from it.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.huawei.fastapp.distribute.tasks.processor.RequestChain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The checks a downloaded package passes before it is installed (DownloadInterceptor, after the fetch): its sha256
 * is the store's, and it is signed; its signing certificate is what the install pins.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadInterceptorTest {
    /**
     * Holds the per-check copies and the unsigned package, and is removed after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aDownloadPassesOnlyWithTheStoresHashAndASigningCertificate() throws Exception {
        // the store stand-in's package, JAR-signed
        File signed = new File("stubs/storeserver/rpk/com.example.quick.weather.rpk");
        // A matching hash on a signed package gives result code 0, along with the package name and
        // a 64-character certificate string.
        DownloadResponse accepted = check(signed, sha256(signed));
        assertEquals(0, accepted.getResultCode());
        assertEquals("com.example.quick.weather", accepted.getPackageName());
        assertNotNull(accepted.getCertificate());
        assertEquals(64, accepted.getCertificate().length());

        // Replacing the first two hex digits of the correct hash makes it wrong, which gives
        // result code 6.
        assertEquals(6, check(signed, "00" + sha256(signed).substring(2)).getResultCode());

        // A zip holding only manifest.json has no signature.
        File unsigned = temp.newFile("unsigned.rpk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(unsigned))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write("{\"package\":\"com.example.unsigned\",\"versionCode\":1}".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        // Even with its correct hash, the unsigned package gives result code 5.
        assertEquals(5, check(unsigned, sha256(unsigned)).getResultCode());
    }

    /** The download step over a fetch that has brought the given file. */
    private DownloadResponse check(File rpk, String hash) throws Exception {
        // The check runs on a fresh copy, so whatever the interceptor does with the fetched file
        // leaves the source package untouched between checks.
        File fetched = temp.newFile();
        Files.copy(rpk.toPath(), fetched.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The URL is never contacted, since proceed below returns the file directly; the hash and
        // the check flag are what the interceptor compares against.
        RequestChain request = new RequestChain(RuntimeEnvironment.getApplication());
        request.setUrl("http://127.0.0.1/package.rpk");
        request.setHash(hash);
        request.setCheck(true);
        // proceed ignores the request and answers with a normal-type response pointing at the
        // copied file, as if the fetch had finished.
        Interceptor3.Chain chain = new Interceptor3.Chain() {
            @Override
            public RequestChain request() {
                return request;
            }

            @Override
            public DownloadResponse proceed(RequestChain chainRequest) {
                DownloadResponse response = new DownloadResponse();
                response.setRpkType(RpkType.RPK_NORMAL);
                response.setFile(fetched);
                return response;
            }
        };
        return new DownloadInterceptor().intercept(chain);
    }

    /**
     * Hex-encodes the SHA-256 of the file's bytes as lower-case two-digit pairs, the form passed
     * to setHash above.
     */
    private static String sha256(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
