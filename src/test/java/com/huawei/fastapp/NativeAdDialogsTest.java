package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The confirmation before an ad takes the user out of the quick app: the "nativeAdDialog" rule says for which
 * ad actions it is shown, and the dialog names both apps.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdDialogsTest {
    @After
    public void tearDown() {
        RuleEngineHolder.setCustomEngine(null);
    }

    private static Boolean query(NativeAdDialogs.AdCondition condition) {
        AtomicReference<Boolean> shown = new AtomicReference<>();
        NativeAdDialogs.queryAdStatus(condition, shown::set);
        return shown.get();
    }

    @Test
    public void ruleBitsSelectTheAdActionsThatAsk() {
        assertEquals(false, query(NativeAdDialogs.AdCondition.AD_API));
        RuleEngineHolder.setCustomEngine(new RuleEngineTest.FixedEngine("5"));
        assertEquals(true, query(NativeAdDialogs.AdCondition.AD_BUTTON_OPEN));
        assertEquals(false, query(NativeAdDialogs.AdCondition.AD_BUTTON_INSTALL));
        assertEquals(true, query(NativeAdDialogs.AdCondition.AD_API));
    }

    @Test
    public void dialogNamesTheAdApp() {
        AppContextHolder2.INSTANCE.setPackageInfo(null); // no quick app in front (the holder is one per process)
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdDialogs.showAdDialog(activity, NativeAdDialogs.AdCondition.AD_BUTTON_INSTALL, "Maps", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.dialog_cp_enterprise_introduction_info);
        assertEquals("This quick app is about to install Maps from an ad.", message.getText().toString());
    }
}
