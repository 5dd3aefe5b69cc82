package com.huawei.petalpaysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.huawei.petalpaysdk.UpgradeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayTaskActivityTest {
    @Test
    public void withoutTheWalletAppThePayScreenOffersToInstallIt() {
        Robolectric.buildActivity(PayTaskActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog);
        UpgradeDialog upgrade = (UpgradeDialog) dialog;
        assertTrue(upgrade.isShowing());
        assertEquals(upgrade.getContext().getString(0x711205ce), upgrade.messageView.getText().toString());
        assertEquals(upgrade.getContext().getString(0x711205cf), upgrade.installButton.getText().toString());
    }
}
