/*
 * Starts the app with StartCommand and the --store option, clicks through button1 and
 * agreement_cn_primary_button, then checks the FastAppCenterActivity home: its bottom navigation
 * tabs, the first tab's cards, and the intent that a card tap starts. Assertions compare strings
 * built by texts, which joins visible non-empty TextView texts with "|". find locates one exact
 * text so the test can climb to a clickable ancestor. stopStore runs in finally, so it runs even
 * when an assertion fails.
 */
package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.fastapp.app.card.widget.DetailEntryActivity;
import com.huawei.fastapp.start.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.hometabstest")
public class HomeTabsTest {
    /**
     * Started behind the check with the store server stand-in, the home shows the tabs of the store's
     * startup response (then Mine) and the first tab's page of cards, which its request fetched; a tap on
     * a card opens the app's detail screen for that card's detail id.
     */
    @Test
    public void homeShowsTheStoreTabsAndTheFirstTabsCards() throws Exception {
        StartCommand start = new StartCommand();
        try {
            // run returns the Activity in front after the listed clicks; String.valueOf(front)
            // puts that Activity into the failure message when it is not the home.
            Activity front = start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click", "agreement_cn_primary_button"));
            assertTrue(String.valueOf(front), front instanceof FastAppCenterActivity);
            // The cards arrive by a separate request, so the test waits until "Train Times|" shows
            // before reading the page; reading at once could see an empty card_view.
            StartCommand.await(() -> texts(front.findViewById(com.huawei.fastapp.R.id.card_view)).contains("Train Times|"));
            String tabs = texts(front.findViewById(com.huawei.fastapp.R.id.bottom_nav));
            // Exact match: tab titles in on-screen order, each followed by "|"; hidden views and
            // empty titles add nothing.
            assertEquals("Home|Games|Me|", tabs);
            String page = texts(front.findViewById(com.huawei.fastapp.R.id.card_view));
            assertTrue(page, page.contains("Recommended|") && page.contains("Weather Now|")
                && page.contains("Train Times|") && !page.contains("Block Drop|"));

            View card = find(front.findViewById(com.huawei.fastapp.R.id.card_view), "Weather Now");
            // The matched TextView is usually not clickable itself, so the tap goes to its first
            // clickable ancestor.
            while (!card.isClickable()) {
                card = (View) card.getParent();
            }
            card.performClick();
            // Robolectric records the started intent in the shadow instead of launching it; the
            // result is null if the click started nothing.
            Intent detail = shadowOf(front).getNextStartedActivity();
            assertEquals(DetailEntryActivity.class.getName(), detail.getComponent().getClassName());
            // The extras' string form must contain "app|C10001", the detail id that the tapped
            // card carries.
            assertTrue(String.valueOf(detail.getExtras()), String.valueOf(detail.getExtras()).contains("app|C10001"));
        } finally {
            start.stopStore();
        }
    }

    /**
     * Depth-first search, children in index order. It returns the first TextView whose text equals
     * the argument exactly, whatever its visibility, and null when there is none.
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

    /**
     * A null view or one that is not VISIBLE yields "" and prunes its whole subtree. Example: a
     * visible group holding "Home", "" and "Games" yields "Home|Games|".
     */
    private static String texts(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            all.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
