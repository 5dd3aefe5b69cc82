/*
 * Drives the log-transfer activity from several calling packages and checks that each one is
 * refused: the activity finishes with RESULT_CANCELED. Signatures are installed in Robolectric's
 * package manager. getSignatureDigests turns each signature into a SHA-256 digest written as
 * colon-joined, upper-case hex pairs. For a package that is not installed it returns null.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.huawei.fastapp.app.betalogbacktranslate.BetaVerLogTransActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.MessageDigest;

/**
 * The log-transfer screen hands the engine's log files only to the trusted caller: any other caller, and the
 * trusted package name signed with another key, gets no result and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CallerVerifierTest {
    /**
     * The calling package is set on the shadow before create(), so it is already in place when the
     * activity's onCreate runs.
     */
    private static Activity startFrom(String callerPackage) {
        ActivityController<BetaVerLogTransActivity> controller = Robolectric.buildActivity(
                BetaVerLogTransActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        BetaVerLogTransActivity.class));
        shadowOf(controller.get()).setCallingPackage(callerPackage);
        return controller.create().get();
    }

    /**
     * Registers a package with exactly one signature built from the given bytes.
     */
    private static void install(String packageName, byte[] signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[] {new Signature(signature)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void logTransferRefusesUntrustedCallers() {
        // the app's own start turns on the private log copy that reporting reads
        ((FastApplicationBase) RuntimeEnvironment.getApplication()).initFastAppLog();
        // The package name CallerVerifier checks for is installed, but with an arbitrary
        // three-byte signature that does not match.
        install(CallerVerifier.MYCENTER_PACKAGE, new byte[] {1, 2, 3});

        // The cases are an unknown package, the checked name under the wrong key, and null, which
        // stands for a start that reports no calling package.
        for (String caller : new String[] {"com.example.other", CallerVerifier.MYCENTER_PACKAGE, null}) {
            Activity activity = startFrom(caller);
            // The caller is passed as the assertion message, so a failure shows which case broke.
            assertTrue(caller, activity.isFinishing());
            assertEquals(caller, Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
    }

    @Test
    public void signatureDigestIsUpperCaseHexPairsJoinedByColons() throws Exception {
        // Bytes 0 and 10 need a leading zero in hex, and -1 and 127 cover a negative byte and the
        // largest positive one.
        byte[] signature = {0, 10, -1, 127};
        install("com.example.signed", signature);
        StringBuilder expected = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(signature)) {
            // The expected string prints each digest byte as two upper-case hex digits and puts a
            // colon before every pair except the first.
            expected.append(expected.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }

        assertArrayEquals(new String[] {expected.toString()},
                CallerVerifier.getSignatureDigests(RuntimeEnvironment.getApplication(), "com.example.signed"));
        // A package that was never installed gives null, not an empty array.
        assertEquals(null, CallerVerifier.getSignatureDigests(RuntimeEnvironment.getApplication(), "com.example.absent"));
    }
}
