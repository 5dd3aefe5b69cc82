/*
 * Tests two caller checks of the message channel. SignatureVerifier must accept a package only
 * when it is installed and the SHA-256 hex of its certificate is in the given list.
 * PlatformUtils.isTrustedPackage is expected to accept a package only when it is a system app and
 * the build's manufacturer is set to the value used here. install registers a fake PackageInfo
 * signed with CERT, and sha256 hashes the same bytes, so the listed hash matches.
 */
package com.huawei.fastapp.messagechannel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.huawei.fastapp.messagechannel.channel.signature.SignatureVerifier;
import com.huawei.fastapp.messagechannel.platform.PlatformUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class ChannelSignatureCheckTest {
    /**
     * Every package these tests install is signed with these bytes, and only their SHA-256 hash is
     * compared.
     */
    private static final byte[] CERT = {0x30, 0x0d, 0x06, 0x09, 0x2a};

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // These flags carry FLAG_SYSTEM for the package that must pass as a system app.
        info.applicationInfo.flags = flags;
        info.signatures = new Signature[] {new Signature(CERT)};
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static String sha256(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            // %02x keeps leading zeros, so each byte gives exactly two lowercase hex digits, for
            // example 0x0a gives "0a" and the 32-byte digest gives 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void verifierAcceptsOnlyAnInstalledPackageWithAListedCertificateHash() throws Exception {
        install("com.example.caller", 0);
        String hash = sha256(CERT);

        // One matching entry is enough: "00" can never equal a 64-character hash, yet the list
        // with the real hash passes.
        assertTrue(new SignatureVerifier(context, "com.example.caller", new String[] {"00", hash}).verify());
        assertFalse(new SignatureVerifier(context, "com.example.caller", new String[] {"00"}).verify());
        // A package that isn't installed fails even when the correct hash is listed.
        assertFalse(new SignatureVerifier(context, "com.example.absent", new String[] {hash}).verify());
    }

    @Test
    public void onlySystemPackagesOnTheMakersDevicesAreTrustedCallers() {
        install("com.example.plain", 0);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);

        ShadowBuild.setManufacturer("HUAWEI");
        assertTrue(PlatformUtils.isTrustedPackage(context, "com.example.system", false));
        assertFalse(PlatformUtils.isTrustedPackage(context, "com.example.plain", false));
        assertFalse(PlatformUtils.isTrustedPackage(context, "com.example.absent", true));

        ShadowBuild.setManufacturer("other");
        // The same system package is refused once the manufacturer changes, so both conditions are
        // needed.
        assertFalse(PlatformUtils.isTrustedPackage(context, "com.example.system", false));
    }
}
