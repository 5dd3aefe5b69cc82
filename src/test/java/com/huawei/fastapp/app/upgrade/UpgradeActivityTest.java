package com.huawei.fastapp.app.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.quickapp.hooks.IPlatformVersionHook;
import com.huawei.quickapp.hooks.RpkCheckResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A hosted app that needs a newer platform: the engine's platform-version hook (the app's
 * UpgradeLauncher) opens the upgrade prompt naming the app; cancelling it closes with result 1.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {
    @Test
    public void platformTooOldOpensUpgradePrompt() throws Exception {
        ShellTests.initApp();
        IPlatformVersionHook hook = AppContext.getInstance().getConfig().getPlatformVersionHook();
        Activity loader = Robolectric.buildActivity(Activity.class).setup().get();
        RpkCheckResult result = new RpkCheckResult();
        result.setAppName("Demo Weather");
        result.setCurrPlatformVersion(1128);
        result.setMinPlatformVersion(1128);
        hook.rpkPlatformChecked(loader, result);

        Intent intent = shadowOf(loader).getNextStartedActivityForResult().intent;
        assertEquals(UpgradeActivity.class.getName(), intent.getComponent().getClassName());
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = upgrade.dialog;
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Demo Weather"));

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(upgrade.isFinishing());
        assertEquals(IPlatformVersionHook.VERSION_CHECK_RESULT_CODE_CANCEL, shadowOf(upgrade).getResultCode());
    }
}
