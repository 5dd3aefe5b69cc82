package com.huawei.fastapp.api.module;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.huawei.ascf.testing.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * system.device as ApiRegistry registers it: getUserId waits on its event (EventCenter) for the permission
 * answer and then hands the script the Android id hashed with the app's certificate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class DeviceModuleTest {
    @Test
    public void getUserIdAnswersTheAndroidIdHashedWithTheCertificate() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
            Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ScriptBridge script = new ScriptBridge("com.example.id", "system.device", DeviceModule.class, false);
        // the certificate of the installed package, which the loader gave its page
        String certificate = script.page.getPackageInfo().getCertificate();
        assertNotNull(certificate);

        script.call("getUserId", "[\"{}\", \"cb1\"]");
        String answer = script.answer("cb1");

        byte[] digest = MessageDigest.getInstance("SHA-256")
            .digest(("a1b2c3d4" + certificate).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format(Locale.ROOT, "%02x", b));
        }
        assertTrue(answer, answer != null && answer.contains("cb1")
            && answer.toLowerCase(Locale.ROOT).contains("\"userid\":\"" + hex + "\""));
    }
}
