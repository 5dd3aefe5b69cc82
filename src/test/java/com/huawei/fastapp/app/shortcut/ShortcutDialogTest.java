/*
 * Tests that leaving a hosted app whose info has needShortcut 1 shows the add-to-home-screen
 * dialog. It builds a Host activity and a matching FastAppInfo3 and LoaderInfo, then calls
 * ShortcutUtils.checkShouldCreateShortcut, which must return true. The test reads the dialog's
 * title, taps the negative button and expects the host to be finishing.
 */
package com.huawei.fastapp.app.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.LoaderInfo;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.core.FastAppBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.shortcutdialogtest")
public class ShortcutDialogTest {
    /**
     * Leaving an app whose package info asks for a shortcut (need-shortcut 1) shows the add-to-home-screen dialog
     * named after the app; Not now closes the app.
     */
    @Test
    public void leavingAnAppThatAsksForAShortcutOffersToAddIt() throws Exception {
        ShellTests.initApp();
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        // The theme is set before setup runs onCreate, because Android applies a theme only before
        // the content is inflated.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        Host host = controller.setup().get();
        FastAppInfo3 info = new FastAppInfo3();
        info.setPackageName("com.example.hello");
        info.setName("Hello");
        info.setNeedShortcut(1);
        LoaderInfo loaderInfo = new LoaderInfo();
        // Same package as the app info.
        loaderInfo.setPackageName("com.example.hello");

        assertTrue(ShortcutUtils.checkShouldCreateShortcut(host, info, loaderInfo, false));
        ShadowLooper.idleMainLooper();
        // The dialog that the check showed is the most recent one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Add Hello to your home screen?",
            ((TextView) dialog.findViewById(R.id.shortcut_title)).getText().toString());
        // The negative button is the dialog's "Not now".
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(host.isFinishing());
    }

    /** A hosted app's screen, as the loader is one. */
    public static class Host extends FastAppBaseActivity {
        @Override
        public String getPagePath() {
            return "/";
        }
    }
}
