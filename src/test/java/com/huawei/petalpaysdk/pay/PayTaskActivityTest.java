/*
 * Runs the pay screen in three situations and checks how each ends. With no wallet installed, it
 * shows the upgrade dialog offering the install. With a wallet installed whose pay service can't
 * be bound, it retries until its counter ends at -1 and then fails the payment with return code
 * -1. When the wallet's pay page comes back cancelled, it fails the payment and closes. Results
 * reach the tests through listeners kept in the callback registry under the intent's observerKey.
 */
package com.huawei.petalpaysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.petalpaysdk.CallbackRegistry;
import com.huawei.petalpaysdk.PayServiceClient;
import com.huawei.petalpaysdk.ThreadResultCallback;
import com.huawei.petalpaysdk.UpgradeDialog;
import com.huawei.petalpaysdk.entity.pay.PayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PayTaskActivityTest {
    @Test
    public void withoutTheWalletAppThePayScreenOffersToInstallIt() {
        Robolectric.buildActivity(PayTaskActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog);
        UpgradeDialog upgrade = (UpgradeDialog) dialog;
        assertTrue(upgrade.isShowing());
        // Both texts are compared with string resources read through the dialog's own context, so
        // the check follows the resources rather than fixed wording.
        assertEquals(upgrade.getContext().getString(0x711205ce), upgrade.messageView.getText().toString());
        assertEquals(upgrade.getContext().getString(0x711205cf), upgrade.installButton.getText().toString());
    }

    @Test
    public void unreachableWalletServiceIsRetriedSixTimesThenThePayFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.huawei.wallet";
        wallet.applicationInfo = new ApplicationInfo();
        wallet.applicationInfo.packageName = "com.huawei.wallet";
        wallet.applicationInfo.metaData = new Bundle();
        // The wallet declares API level 2 in its metadata; with it installed, the screen skips the
        // upgrade dialog and tries the service instead, as the null dialog check below shows.
        wallet.applicationInfo.metaData.putInt("com.huawei.petalpay.api_level", 2);
        shadowOf(app.getPackageManager()).installPackage(wallet);
        shadowOf(app).declareComponentUnbindable(
            new ComponentName("com.huawei.wallet", "com.huawei.petalpay.aidl.PetalPayService"));
        // The client singleton gets this context directly, so its package lookups see the wallet
        // installed above.
        PayServiceClient.Holder.INSTANCE.context = app;
        List<Object> results = new CopyOnWriteArrayList<>();
        // Keyed by the same string that the intent passes as observerKey, which is how the
        // screen's result reaches this listener.
        CallbackRegistry.Holder.INSTANCE.resultListeners.put("order-1", new ThreadResultCallback(Thread.currentThread()) {
            @Override
            public void notifyResult(String tag, Object result) {
                results.add(result);
            }
        });

        Intent intent = new Intent(app, PayTaskActivity.class).putExtra("order", "{}").putExtra("observerKey", "order-1");
        PayTaskActivity screen = Robolectric.buildActivity(PayTaskActivity.class, intent).setup().get();
        // The retries take time, so the looper is idled every 10 ms for up to 3000 rounds, about
        // 30 seconds, until a result arrives.
        for (int i = 0; i < 3000 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(ShadowDialog.getLatestDialog());
        // The retry counter ends at -1 once the retries are used up.
        assertEquals(-1, screen.retryCount.get());
        assertEquals("-1", ((PayResult) results.get(0)).getReturnCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backingOutOfTheWalletPayPageFailsThePayAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        List<Object> results = new CopyOnWriteArrayList<>();
        CallbackRegistry.Holder.INSTANCE.resultListeners.put("order-2", new ThreadResultCallback(Thread.currentThread()) {
            @Override
            public void notifyResult(String tag, Object result) {
                results.add(result);
            }
        });

        Intent intent = new Intent(app, PayTaskActivity.class).putExtra("order", "{}").putExtra("observerKey", "order-2");
        PayTaskActivity screen = Robolectric.buildActivity(PayTaskActivity.class, intent).setup().get();
        // Called directly with a cancelled result and no data, as if the wallet's pay page had
        // been backed out of.
        screen.onActivityResult(1234, Activity.RESULT_CANCELED, null);

        // Exactly one result arrives, and it carries return code -1.
        assertEquals(1, results.size());
        assertEquals("-1", ((PayResult) results.get(0)).getReturnCode());
        assertTrue(screen.isFinishing());
    }
}
