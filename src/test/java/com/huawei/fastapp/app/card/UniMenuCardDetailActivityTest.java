/*
 * Starts the store through StartCommand, then asks the uikit Launcher to open the offer registered
 * as "union.menu.app.detail" with an app detail request for one package, and checks which activity
 * the started intent names. The test builds that activity from the intent itself, polls until its
 * Open button exists, checks the page text and the search button, then clicks Open and reads the
 * finishing state and result code. The store is stopped in finally, so a failed assertion does not
 * leave it running.
 */
package com.huawei.fastapp.app.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.appgallery.foundation.service.common.protocol.AppDetailActivityProtocol;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.fastapp.start.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.unimenucarddetailactivitytest")
public class UniMenuCardDetailActivityTest {
    /**
     * The unified menu's app detail, opened by its registered name for an app of the store, shows the store's
     * page for the app without the search button; the Open button of the app the menu asked for hands the choice
     * back to the menu (result 1001) instead of launching it.
     */
    @Test
    public void theMenusDetailShowsTheStorePageAndHandsTheAppBack() throws Exception {
        StartCommand start = new StartCommand();
        try {
            // The returned activity is only the caller here: its context starts the detail offer
            // and records the intent it sends.
            Activity home = start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click", "agreement_cn_primary_button"));
            AppDetailActivityProtocol.Request request = new AppDetailActivityProtocol.Request("app|C10001", null);
            request.setPkgName("com.example.quick.weather");
            // Under Robolectric this start is recorded rather than performed, which is why the
            // next line can read the intent back.
            Launcher.getLauncher().startActivity(home, new Offer("union.menu.app.detail", new AppDetailActivityProtocol(request)));
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(UniMenuCardDetailActivity.class.getName(), intent.getComponent().getClassName());
            // The intent is replayed by hand, because a recorded start never creates the activity
            // on its own.
            UniMenuCardDetailActivity detail = Robolectric.buildActivity(UniMenuCardDetailActivity.class, intent).setup().get();
            View open = null;
            // Polls at most 600 rounds of 50 ms, about 30 s, idling the main looper each time so
            // the page's posted work runs; it stops once the Open button exists, and a missing
            // button leaves open null for the assertNotNull below.
            for (int i = 0; i < 600 && open == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                open = detail.findViewById(com.huawei.fastapp.R.id.oppo_open_btn);
            }
            assertNotNull(find(detail.getWindow().getDecorView(), "Weather Now"));
            assertEquals(View.GONE, detail.searchButton.getVisibility());
            assertNotNull(open);
            open.performClick();
            // Idling runs whatever the click posted before finishing and the result code are read.
            ShadowLooper.idleMainLooper();
            assertTrue(detail.isFinishing());
            assertEquals(1001, shadowOf(detail).getResultCode());
        } finally {
            start.stopStore();
        }
    }

    /**
     * Depth-first, it returns the first TextView whose text matches exactly; contentEquals
     * compares characters, so styled text still matches. It answers null when nothing matches.
     */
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
