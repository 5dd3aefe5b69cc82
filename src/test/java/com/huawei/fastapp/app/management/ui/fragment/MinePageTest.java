/*
 * Starts the app through StartCommand with the store running, clicks through two buttons and onto
 * the Me tab, and checks the resulting page. The texts helper joins the text of each shown
 * TextView in depth-first order, each followed by '|'. The assertion therefore requires the three
 * entries to appear next to each other and in that order.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.fastapp.R;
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
@Config(instrumentedPackages = "sandbox.minepagetest")
public class MinePageTest {
    /**
     * With the store answering, the Me tab shows its entries by name and no network bar, which only a failed
     * startup request shows (HomeOfflineTest).
     */
    @Test
    public void theMeTabShowsItsEntriesAndNoNetworkBarWhileTheStoreAnswers() throws Exception {
        StartCommand start = new StartCommand();
        try {
            // The listed clicks are carried out in order, and the returned activity is the one
            // whose card view is read.
            Activity front = start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                "agreement_cn_primary_button", "--click", "Me"));
            View page = front.findViewById(R.id.card_view);
            assertFalse(page.findViewById(R.id.netBar).isShown());
            String words = texts(page);
            assertTrue(words, words.contains("App permissions|Settings|About|"));
        } finally {
            // Stops the store even when an assertion fails, so no server outlives the test.
            start.stopStore();
        }
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            all.append(((TextView) view).getText()).append('|');
        }
        // The instanceof check is part of the loop condition, so for a view that is not a group
        // the loop body never runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
