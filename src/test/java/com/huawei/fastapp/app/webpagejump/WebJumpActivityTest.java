/*
 * Starts the web-jump screen with the link extras the interception receiver passes and checks the
 * prompt and its Allow path. The agreement is marked accepted first, and the prompt is found among
 * every shown dialog by its message text. After Allow, the test reads the page info from the
 * intent the screen started.
 */
package com.huawei.fastapp.app.webpagejump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.protocol.ShowProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The web-jump prompt: a web page's link to a hosted app, as the interception receiver hands it on
 * (DLStrategyReceiver), asks the user first; Allow hands the app's page to the agreement screen, which opens it.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.webjumpactivitytest")
public class WebJumpActivityTest {
    @Test
    public void aWebPagesLinkAsksBeforeTheAppOpens() throws Exception {
        Application app = ShellTests.initApp();
        // Marks the user agreement as accepted before the screen starts.
        ProtocolStorage.setAgreementState(true);
        // The link names the app in i and the page in p. The app's package from i is checked
        // later.
        Intent link = new Intent(app, WebJumpActivity.class)
            .putExtra(WebJumpActivity.EXTRA_WEB_JUMP_URL, "https://quickapp.example.com/open?i=com.example.asked&p=pages/detail")
            .putExtra(WebJumpActivity.EXTRA_SOURCE_PACKAGE_NAME, "com.example.browser");
        WebJumpActivity jump = Robolectric.buildActivity(WebJumpActivity.class, link).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog prompt = null;
        // Other dialogs may be shown too, so each is matched by its message text. If several
        // match, the last one wins.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView message = shown.findViewById(android.R.id.message);
            if (message != null && app.getString(R.string.advance_dialog_message).equals(message.getText().toString())) {
                prompt = (AlertDialog) shown;
            }
        }
        // If no dialog matched, prompt is still null and this line fails the test.
        assertTrue(prompt.isShowing());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent agreement = shadowOf(jump).getNextStartedActivity();
        assertEquals(ShowProtocolActivity.class.getName(), agreement.getComponent().getClassName());
        // The page arrives as a serializable RpkPageInfo under rpk_load_page.
        RpkPageInfo page = (RpkPageInfo) agreement.getSerializableExtra("rpk_load_page");
        assertEquals("com.example.asked", page.getPackageName());
        // The browser's package from the link intent is carried over as the origin source.
        assertEquals("com.example.browser", page.getOriginSourcePackage());
        assertTrue(jump.isFinishing());
    }
}
