package com.huawei.fastapp.app.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.fastapp.R;
import com.huawei.fastapp.ShareBean;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.app.ui.menuview.view.UniMenuDialogView;
import com.huawei.fastapp.start.StartCommand;
import com.huawei.quickapp.framework.ui.view.YogaLibrary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.storeappmenutest")
public class StoreAppMenuTest {
    private static final String PACKAGE = "com.example.quick.notes";

    @After
    public void backToTheMainProcess() {
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * In a store app: Notes Lite, opened with its home card's Open, gets the menu bar in its title bar as the
     * loader builds it (prepareMenu, showMenuOnUiThread, the unimenu rule's answer); its More opens the menu, whose
     * Share opens the share dialog for the app and whose Add to home screen asks the launcher to pin its shortcut.
     */
    @Test
    public void theTitleBarMenuOfAStoreAppSharesItAndAddsItToTheHomeScreen() throws Exception {
        YogaLibrary.loadInThisSandbox();
        Application app = RuntimeEnvironment.getApplication();
        StartCommand start = new StartCommand();
        try {
            Activity page = CardOpenButtonTest.openFromTheStore(start, null, null, "Notes Lite", PACKAGE);
            assertNotNull(CardOpenButtonTest.waitForText(page, "Copy note"));
            assertTrue(StartCommand.await(() -> page.findViewById(R.id.fastapp_rpkdetail_operations) != null
                && page.findViewById(R.id.fastapp_rpkdetail_operations).isShown()));
            View more = page.findViewById(R.id.fastapp_rpkdetail_operations);
            View bar = more;
            while (bar != null && bar.getId() != R.id.fast_sdk_toolbar) {
                bar = bar.getParent() instanceof View ? (View) bar.getParent() : null;
            }
            assertNotNull("the menu bar sits in the title bar", bar);

            menuItem(more, "Share").performClick();
            ShadowLooper.idleMainLooper();
            Intent share = shadowOf(app).getNextStartedActivity();
            assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
            ShareBean bean = (ShareBean) share.getSerializableExtra(ShareDialogActivity.EXTRA_SHARE_BEAN);
            assertEquals(PACKAGE, bean.getPackageName());

            menuItem(more, "Add to home screen").performClick();
            ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
            assertTrue(StartCommand.await(() -> !shortcuts.getPinnedShortcuts().isEmpty()));
            List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
            assertEquals(PACKAGE, pinned.get(0).getId());
            assertEquals("Notes Lite", pinned.get(0).getShortLabel().toString());
            assertEquals("hap://app/" + PACKAGE, pinned.get(0).getIntent().getDataString());
        } finally {
            start.stopStore();
        }
    }

    /**
     * Taps the menu bar's More and answers the item of that title in the menu it opens. The menu drops a tap that
     * comes within REPEAT_CLICK_INTERVAL_MS (wall clock) of its last one, as a user's taps never do.
     */
    private static View menuItem(View more, String title) throws InterruptedException {
        Thread.sleep(UniMenuDialogView.REPEAT_CLICK_INTERVAL_MS);
        more.performClick();
        Dialog[] menu = new Dialog[1];
        View[] item = new View[1];
        assertTrue(title, StartCommand.await(() -> (menu[0] = ShadowDialog.getLatestDialog()) != null
            && menu[0].isShowing() && (item[0] = find(menu[0].getWindow().getDecorView(), title)) != null));
        View clickable = item[0];
        while (!clickable.isClickable()) {
            clickable = (View) clickable.getParent();
        }
        return clickable;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
