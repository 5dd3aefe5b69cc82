/*
 * Runs the pay proxy through a script bridge as a quick app would, with the wallet's pay service
 * made unbindable so that no wallet answers. The test polls until the pay screen's launch intent
 * appears, then sends a second request while the first is still open. Next it builds the started
 * screen by hand and cancels its install dialog. Each answer is read from the bridge by its
 * callback id.
 */
package com.huawei.petalpayquickapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.api.proxy.petalpay.PetalPayProxy;
import com.huawei.petalpayquickapp.pay.PayTaskActivityLauncher0;
import com.huawei.petalpaysdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * service.petalpay as a quick app calls it: the pay screen starts in the app's launcher slot; with no wallet
 * installed it offers the install, and a cancel answers the script with 30000 (unpaid); a second request within
 * two seconds is refused as a duplicate (30010).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class PetalPayTest {
    @Test
    public void payWithoutWalletOffersInstallAndCancelAnswersUnpaid() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.shop", "service.petalpay", PetalPayProxy.class, true);
        Activity activity = script.loader;
        // Makes binding to the wallet's pay service fail, so the pay screen can't reach a wallet.
        shadowOf(activity.getApplication()).declareComponentUnbindable(
            new ComponentName("com.huawei.wallet", "com.huawei.petalpay.aidl.PetalPayService"));

        script.call("startQuickAppPay", "[\"{\\\"mercOrder\\\":{\\\"totalAmount\\\":100}}\", \"cb1\"]");
        Intent started = null;
        // The launch isn't visible at once, so the main looper is idled and polled every 50 ms for
        // up to 600 rounds, about 30 seconds.
        for (int i = 0; i < 600 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(activity.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(PayTaskActivityLauncher0.class.getName(), started.getComponent().getClassName());
        // Sent right after the first request, well inside the two-second window, so it is refused
        // with 30010 on cb2.
        script.call("startQuickAppIsvPay", "[\"{}\", \"cb2\"]");
        String repeated = script.answer("cb2");
        assertTrue(repeated, repeated != null && repeated.contains("cb2") && repeated.contains("30010"));

        // Robolectric doesn't run started activities by itself; building the screen from the
        // captured intent is what shows its install dialog.
        Robolectric.buildActivity(PayTaskActivityLauncher0.class, started).setup();
        Dialog install = ShadowDialog.getLatestDialog();
        assertTrue(install.isShowing());
        Button cancel = install.findViewById(R.id.btn_negative);
        // Cancelling the install answers the first request, cb1, with 30000.
        cancel.performClick();
        String answer = script.answer("cb1");
        assertTrue(answer, answer.contains("cb1") && answer.contains("30000"));
    }
}
