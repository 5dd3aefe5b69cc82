package com.huawei.fastapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.ReleaseSign;
import com.huawei.fastapp.RunModeManager2;
import com.huawei.fastapp.SignatureChecker;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.management.ui.ManagerActivity;
import com.huawei.fastapp.app.management.ui.TrialModeMainActivity;
import com.huawei.fastapp.app.protocol.ShowProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.security.MessageDigest;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.starttest")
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

    /**
     * Behind the check, the launcher routes to the agreement while it is pending: with no service country
     * agreed yet, the flow first tells that the region is now China (the device's), then shows the China
     * agreement, whose accept button stores the agreement and opens the home; the launcher then routes
     * straight to the home, or to the trial home in trial mode.
     */
    @Test
    public void launcherShowsTheAgreementThenTheHome() throws Exception {
        Activity front = new StartCommand().run(Arrays.asList("--after-check", "--click", "button1", "--click", "agreement_cn_primary_button"));
        assertTrue(String.valueOf(front), front instanceof FastAppCenterActivity);
        Application app = RuntimeEnvironment.getApplication();
        Dialog agreement = ShadowDialog.getShownDialogs().get(0);
        assertTrue(agreement.getContext() instanceof ContextWrapper
                && ((ContextWrapper) agreement.getContext()).getBaseContext() instanceof ShowProtocolActivity);
        assertFalse(AgreementUtils.needShowAgreement(app));

        // a live home is only brought to front: close it, so that the launcher's route shows
        front.finish();
        assertEquals(FastAppCenterActivity.class.getName(), launcherRoute(app).getComponent().getClassName());
        RunModeManager2.getInstance().setTrialMode(app);
        Intent trial = launcherRoute(app);
        assertEquals(TrialModeMainActivity.class.getName(), trial.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(TrialModeMainActivity.class, trial).setup().get().isFinishing());
        RunModeManager2.getInstance().setFullMode(app);
    }

    private static Intent launcherRoute(Application app) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, ManagerActivity.class);
        Activity manager = Robolectric.buildActivity(ManagerActivity.class, launcher).setup().get();
        Intent next = shadowOf(manager).getNextStartedActivity();
        return next != null ? next : shadowOf(app).getNextStartedActivity();
    }
}
