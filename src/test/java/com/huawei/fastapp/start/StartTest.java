package com.huawei.fastapp.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.huawei.fastapp.ReleaseSign;
import com.huawei.fastapp.SignatureChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** The self-signature check refuses this build: no ReleaseSign certificate matches it. */
    @Test
    public void signatureCheckRefusesThisBuild() {
        Application app = RuntimeEnvironment.getApplication();
        for (ReleaseSign sign : ReleaseSign.values()) {
            assertFalse(sign.name(), SignatureChecker.checkSign(app, sign.info.getSign(), app.getPackageName()));
        }
    }

    /** The checker accepts a package whose certificate has the expected digest, and no other. */
    @Test
    public void signatureCheckMatchesCertificateDigest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] cert = "test certificate".getBytes("UTF-8");
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[] {new Signature(cert)});
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.signed";
        info.signingInfo = signingInfo;
        shadowOf(app.getPackageManager()).installPackage(info);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(cert)) {
            hex.append(String.format("%02x", b));
        }
        assertTrue(SignatureChecker.checkSign(app, hex.toString(), "com.example.signed"));
        assertFalse(SignatureChecker.checkSign(app, hex.toString(), "com.example.missing"));
        assertFalse(SignatureChecker.checkSign(app, ReleaseSign.RELEASE.info.getSign(), "com.example.signed"));
    }
}
