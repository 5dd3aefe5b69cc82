/*
 * Exercises the package signature checks: Verify.verifyHap on its own, and
 * AscfAtomicServiceInstaller.installHap, which refuses by returning false and setting
 * AppInstanceManager.errorType to "pkgVerifySignErrorType". Packages come from zips built in a
 * TemporaryFolder (an unsigned one and an altered copy of the store package), from fixed files
 * under src/test/resources and stubs, and from a base64 package signed by a different key. The
 * update test depends on order: the first installHap writes the signer's fingerprint and
 * identifier into the PkgInfo, and the second install with that same PkgInfo is judged against
 * them.
 */
package com.huawei.ascf.framework.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.ascf.common.hapsigntool.Verify;
import com.huawei.ascf.common.hapsigntool.hap.verify.VerifyInfo;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The package signature check that every install goes through: a package that isn't signed, whose content no longer
 * matches its signature, whose entries have different signers or whose signer's certificate is out of its dates is
 * not installed; a first install is accepted, and an update must come from the installed package's signer.
 */
@RunWith(RobolectricTestRunner.class)
public class AscfPackageSignatureTest {
    /**
     * A package (module.json only) signed with jarsigner by a self-signed EC key "CN=dev".
     */
    private static final String SIGNED_BY_DEV =
            "UEsDBBQACAgIAEUUj10AAAAAAAAAAAAAAAAUAAAATUVUQS1JTkYvTUFOSUZFU1QuTUbzTczLTEstLtENSy0qzszPs1Iw1DPg5XIu"
            + "Sk0sSU3RdaoECpjrGegZmipouKQmZSbmafJy8XL5JeamWink5qeU5qTqZRXn5/FyBXs46hqZmum6ZKYDzbNS8PVzNzXPcQx3Dy91"
            + "DzJPs/B1dDEyrtAvqAhzq3BMNfbw9A0qziwsS04O9LUFGQkAUEsHCIGqgdGIAAAAigAAAFBLAwQUAAgICABFFI9dAAAAAAAAAAAA"
            + "AAAADwAAAE1FVEEtSU5GL0RFVi5TRnXNTVOCQADG8TszfIc91jjLm60GMx0w0cUkKknE2xIrbsqSyyIvnz7q2Ey3/zyH37NhOSey"
            + "FhRuqahYyR1gaoaqPApKJM3grBuGqWZoJgI3c5oywm9VZYNdaKEJnLOcVhIGhLPDEA6IqyZcXvPUsyUmCe/802zkMcs/IoHpQiTu"
            + "tT/p5mQrLv7Dv8wQjENXSsHSWtLKAY3eJ2S1iixyTpAdj89RHwU7TD7yyNyna1UBbbtMR/uvl+i++JFV5ZkU1AFFmdVnqn1WJf97"
            + "54Bux+N2zdNGf+twHoynyM7Dxn43Et8/ZK/o+FSaeFGEnrz7Jb8BUEsHCLSdo9TyAAAALAEAAFBLAwQUAAgICABFFI9dAAAAAAAA"
            + "AAAAAAAADwAAAE1FVEEtSU5GL0RFVi5FQzNoYprIxqnV5tH2nZeRnWlBE1OTQRNTHRMjoyG/AS8bZ0KbB2MqMwsTIyuDATdCIeOC"
            + "JkZzgyZGY4PG2wuYmRiZmDjEvHe2FkwW1zDgYuMAKjtny8LMZMBnyAPkM4eyMAszp6SWGSiI8xqZGRoZmhoYGZsYWEZJ8BsZAgWA"
            + "IlABDB2RBsJs7GDzmBihBjMzsjM7MbDc3SD7dXVY6poeF/+iGwZp2X+YTrgz9E2cEi7eYbrhZNeZMwdyv38JWBXn0FvEa5AUvSzy"
            + "+H6OTmnrgNSXUVsM+QrkFysayBvIAq2S5WMRYxE5VjP3X2TmI41//evLAnb717846X4F2S/M7gwGLkwK4YJyaWVPxD4EnjqnbjiZ"
            + "MbI5Zd/RdkPPx+3G6+58mCClzKTg7fflj5BStfv1qaEZG+cu8djF/+SVXub8F6ulzxk0vY1TMGxilAMGnRQwjA2k0P2LFI6oob+g"
            + "caqBBDwCOJkNkWPDQAYhw2rIjxzIhgZRBloIWRNDWQNpNKMXIseYPkIti6ESi8K2nRdviN1yZnt/tfQGq+mV9hNiCbsfbSjcVbxQ"
            + "p6K41OYmchCxuIFCiJnh6W6NefOO9YTf4rZ+WrlH/TbjvOra3EwzyeeeJ/uXSjIp+HqES13LfTuzd15OXUxI1LVPa+O5+Y/6Z5h0"
            + "/noZkam/FABQSwcIcsWWmfwBAACVAgAAUEsDBAoAAAgAAEUUj12ceROoMAAAADAAAAALAAAAbW9kdWxlLmpzb257ImFwcCI6eyJi"
            + "dW5kbGVOYW1lIjoiY29tLmF0b21pY3NlcnZpY2UuZGVtbyJ9fQpQSwECFAAUAAgICABFFI9dgaqB0YgAAACKAAAAFAAAAAAAAAAA"
            + "AAAAAAAAAAAATUVUQS1JTkYvTUFOSUZFU1QuTUZQSwECFAAUAAgICABFFI9dtJ2j1PIAAAAsAQAADwAAAAAAAAAAAAAAAADKAAAA"
            + "TUVUQS1JTkYvREVWLlNGUEsBAhQAFAAICAgARRSPXXLFlpn8AQAAlQIAAA8AAAAAAAAAAAAAAAAA+QEAAE1FVEEtSU5GL0RFVi5F"
            + "Q1BLAQIKAwoAAAgAAEUUj12ceROoMAAAADAAAAALAAAAAAAAAAAAAACkgTIEAABtb2R1bGUuanNvblBLBQYAAAAABAAEAPUAAACL"
            + "BAAAAAA=";

    /**
     * A fresh folder for each test, deleted afterwards, holds every package the tests write.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // errorType is static state. It is cleared so a value left by an earlier test cannot
        // satisfy the assertions made on it.
        AppInstanceManager.errorType = null;
    }

    private File write(String name, byte[] bytes) throws IOException {
        // TemporaryFolder.newFile throws if the name already exists, so each name can be written
        // only once per test.
        File file = folder.newFile(name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The store stand-in's Harbour Tides, signed with its own self-signed key. */
    private static final File STORE_PACKAGE = new File("stubs/storeserver/hap/com.atomicservice.harbour.hap");

    /**
     * A copy of the store's package whose app.js was changed after signing.
     */
    private File tampered() throws IOException {
        File file = folder.newFile("tampered.hap");
        // Copies every entry of the store package under its own name, signature files included,
        // but replaces the bytes of app.js, so the signature no longer matches that entry's
        // content.
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(STORE_PACKAGE.toPath()));
                OutputStream out = new FileOutputStream(file);
                ZipOutputStream zip = new ZipOutputStream(out)) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                // A new ZipEntry that carries only the name lets the stream compute the size and
                // CRC afresh for the replaced content.
                zip.putNextEntry(new ZipEntry(entry.getName()));
                zip.write(entry.getName().equals("resources/rawfile/app.js")
                        ? "App({onLaunch: function () { stealTheUsersData(); }});".getBytes(StandardCharsets.UTF_8)
                        : in.readAllBytes());
                zip.closeEntry();
            }
        }
        return file;
    }

    /**
     * A zip holding only module.json and no signature entries; the same bytes feed both the
     * installer test and the verifier test.
     */
    private static byte[] unsignedPackage() throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("module.json"));
            zip.write("{\"app\":{\"bundleName\":\"com.atomicservice.demo\"}}".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void installRefusesAnUnsignedPackage() throws IOException {
        File hap = write("demo.hap", unsignedPackage());
        PkgInfo pkgInfo = new PkgInfo();
        pkgInfo.setPkgName("com.atomicservice.demo");
        pkgInfo.setVersionCode(1);

        assertFalse(AscfAtomicServiceInstaller.installHap(new AppConfig("demo"), pkgInfo, "file://" + hap.getPath()));
        assertEquals("pkgVerifySignErrorType", AppInstanceManager.errorType);
    }

    /**
     * src/test/resources/hap/mixed-signers.hap: module.json signed by a key "CN=dev", then app.js added and the
     * package signed again by a key "CN=other"; expired-signer.hap: module.json signed by a key whose certificate
     * was valid in January 2020 (jarsigner, self-signed EC keys made for them and not kept).
     */
    @Test
    public void changedUnsignedMixedOrExpiredPackagesAreRefused() throws IOException {
        // The message names the entry that carries no signature, here the only one, module.json.
        VerifyInfo unsigned = new Verify().verifyHap(write("unsigned.hap", unsignedPackage()).getPath());
        assertFalse(unsigned.isVerified());
        assertEquals("unsigned entry: module.json", unsigned.getMessage());

        VerifyInfo changed = new Verify().verifyHap(tampered().getPath());
        assertFalse(changed.isVerified());
        // Only the prefix is fixed. The message is also passed as the assertion text, so a failure
        // shows all of it.
        assertTrue(changed.getMessage(), changed.getMessage().startsWith("signature mismatch"));

        VerifyInfo mixed = new Verify().verifyHap("src/test/resources/hap/mixed-signers.hap");
        assertFalse(mixed.isVerified());
        assertEquals("entries signed by different signers", mixed.getMessage());

        VerifyInfo expired = new Verify().verifyHap("src/test/resources/hap/expired-signer.hap");
        assertFalse(expired.isVerified());
        assertEquals("signer's chain is not valid", expired.getMessage());

        // A path to no file gives a result that is not verified, instead of an exception escaping
        // the test.
        assertFalse(new Verify().verifyHap(new File(folder.getRoot(), "missing.hap").getPath()).isVerified());
    }

    @Test
    public void aFirstInstallIsAcceptedAndAnUpdateMustKeepItsSigner() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The framework is initialised against the Robolectric application before a real install
        // is attempted.
        AscfFramework.init(app, app.getPackageName());
        PkgInfo pkgInfo = new PkgInfo();
        pkgInfo.setAscfAppId("harbour");
        pkgInfo.setPkgName("com.atomicservice.harbour");
        pkgInfo.setVersionCode(1);
        AppConfig config = new AppConfig("harbour");
        // First install of harbour: pkgInfo holds no fingerprint yet, so the store package's
        // signer is accepted and recorded in it.
        assertTrue(AscfAtomicServiceInstaller.installHap(config, pkgInfo, "file://" + STORE_PACKAGE.getAbsolutePath()));
        // The fingerprint is computed separately from the same file, to compare against what the
        // install recorded.
        String fingerprint = new Verify().verifyHap(STORE_PACKAGE.getPath()).getFingerprint();
        assertEquals(fingerprint, pkgInfo.getFingerprint());
        assertEquals("CN=Harbour Tides developer", pkgInfo.getAppIdentifier());

        File otherSigner = write("update.hap", Base64.getMimeDecoder().decode(SIGNED_BY_DEV));
        // The update verifies on its own, so the refusal that follows is down to its signer
        // differing from the installed one.
        assertTrue(new Verify().verifyHap(otherSigner.getPath()).isVerified());
        assertFalse(AscfAtomicServiceInstaller.installHap(config, pkgInfo, "file://" + otherSigner.getPath()));
        assertEquals("pkgVerifySignErrorType", AppInstanceManager.errorType);
        // After the refused update, pkgInfo still holds the first signer's fingerprint.
        assertEquals(fingerprint, pkgInfo.getFingerprint());
    }
}
