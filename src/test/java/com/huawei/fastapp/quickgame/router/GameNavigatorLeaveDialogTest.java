package com.huawei.fastapp.quickgame.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The first time a game leaves for another quick app on a day, the leave dialog asks the user, and the target opens
 * once the user agrees (JumpToOtherAppUtils decides on the background pool and shows the dialog on the main thread).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.gamenavigatorleavedialogtest")
public class GameNavigatorLeaveDialogTest {
    @Test
    public void theFirstLeaveOfTheDayAsksTheUserFirst() throws Exception {
        Application app = ShellTests.initApp();
        ProtocolStorage.setAgreementState(true);
        Intent relay = new Intent();
        relay.setClassName(app.getPackageName(), GameNavigatorActivity.class.getName());
        relay.putExtra("target_pkg_name", "com.example.tool");
        relay.putExtra("target_src", "com.example.game");
        Robolectric.buildActivity(GameNavigatorActivity.class, relay).setup();
        // the leave dialog, built on the main thread after the policy is decided in the background
        AlertDialog ask = null;
        for (int i = 0; i < 600 && ask == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.findViewById(R.id.tv_title) != null) {
                    ask = (AlertDialog) shown;
                }
            }
        }
        assertNotNull(ask);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent started = null;
        for (int i = 0; i < 600 && started == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals("com.example.tool", started.getStringExtra("rpk_load_package"));
    }
}
