/*
 * Runs the app through StartCommand with a local store and clicks past the first dialog and the
 * agreement, then through Me to the search page. It reads the page's visible texts with the shared
 * texts helper. It checks that the hot words are listed in the store's order, taps one, and
 * expects the page to show that word's single result with the word in the search box. The store is
 * stopped in finally, so a failed assertion leaves no server running.
 */
package com.huawei.fastapp.app.search;

import static com.huawei.fastapp.app.search.BaseSearchActivityTest.find;
import static com.huawei.fastapp.app.search.BaseSearchActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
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
@Config(instrumentedPackages = "sandbox.hotwordfragmenttest")
public class HotWordFragmentTest {
    /** From the start: Me's search page opens on the store's hot words, and a tap on one searches for it. */
    @Test
    public void theSearchPageShowsTheStoresHotWordsAndATapListsTheWordsResults() throws Exception {
        StartCommand start = new StartCommand();
        try {
            Activity front = start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                "agreement_cn_primary_button", "--click", "Me", "--click", "iv_search"));
            assertTrue(String.valueOf(front), front instanceof BaseSearchActivity);
            View page = front.findViewById(R.id.content_container);
            // Waits for the last hot word, so the ordered check below sees the whole list.
            StartCommand.await(() -> texts(page).contains("Train Times|"));
            assertTrue(texts(page), texts(page).startsWith("Hot searches|")
                && texts(page).contains("|Weather Now|Notes Lite|Block Drop|Train Times|"));

            View word = find(page, "Notes Lite");
            // The text view may have no click listener of its own, so the loop climbs to the
            // ancestor that handles the tap.
            while (!word.hasOnClickListeners()) {
                word = (View) word.getParent();
            }
            word.performClick();
            StartCommand.await(() -> texts(page).startsWith("Notes Lite|Open|"));
            // Comparing the whole text shows exactly one result row, the app and its Open button,
            // with no hot words still visible.
            assertEquals("Notes Lite|Open|", texts(page));
            TextView box = front.findViewById(androidx.appcompat.R.id.search_src_text);
            assertEquals("Notes Lite", box.getText().toString());
        } finally {
            start.stopStore();
        }
    }
}
