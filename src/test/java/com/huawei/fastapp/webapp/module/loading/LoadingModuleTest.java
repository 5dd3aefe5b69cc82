/*
 * Tests system.promptLoading through WebAppScript with a PageManager set as the app's lifecycle
 * listener. Calls go in order: show with a mask, hide, hide again with nothing showing, then show
 * again and destroy the pages. Each step checks the dialog from ShadowDialog, and the mask through
 * the activity window's FLAG_NOT_TOUCHABLE bit.
 */
package com.huawei.fastapp.webapp.module.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.fastapp.AppConfig2;
import com.huawei.fastapp.PageManager;
import com.huawei.fastapp.R;
import com.huawei.fastapp.webapp.WebAppScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The web app's system.promptLoading: showLoading shows its dialog with the app's title (a mask blocks the page's
 * touches) until hideLoading; hideLoading with no dialog showing fails; a dialog still showing when the app's pages
 * go away is closed by them.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingModuleTest {
    @Test
    public void loadingShowsUntilTheAppOrItsPagesHideIt() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            // The pages' onDestroy is called at the end to show that it closes a dialog left open.
            PageManager pages = new PageManager(script.app, new AppConfig2(), new FrameLayout(script.activity));
            script.app.setLifecycleListener(pages);
            script.call("system.promptLoading", "showLoading", "[{\"title\":\"Loading\",\"mask\":true},\"cb1\"]");
            assertTrue(String.valueOf(script.answer("cb1")).contains("showLoading: success"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Loading", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
            // mask true sets FLAG_NOT_TOUCHABLE on the activity window, blocking touches to the
            // page.
            assertEquals(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, touchFlag(script));

            script.call("system.promptLoading", "hideLoading", "[\"cb2\"]");
            assertTrue(String.valueOf(script.answer("cb2")).contains("hideLoading: success"));
            assertFalse(dialog.isShowing());
            // Hiding clears the touch flag again, so the page takes touches.
            assertEquals(0, touchFlag(script));
            // A second hide, with no dialog left, must fail.
            script.call("system.promptLoading", "hideLoading", "[\"cb3\"]");
            assertTrue(String.valueOf(script.answer("cb3")).contains("no loading dialog is showing"));

            script.call("system.promptLoading", "showLoading", "[{\"title\":\"Again\"},\"cb4\"]");
            // The dialog from the second show is left open; destroying the pages must close it.
            pages.onDestroy();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    private static int touchFlag(WebAppScript script) {
        // Masks the window flags down to the one bit: FLAG_NOT_TOUCHABLE when it is set, 0
        // otherwise.
        return script.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }
}
