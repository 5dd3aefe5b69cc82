package com.huawei.fastapp.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.fastapp.R;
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
@Config(instrumentedPackages = "sandbox.basesearchactivitytest")
public class BaseSearchActivityTest {
    /**
     * From the start: Me's search page, a keyword typed and searched lists the store's apps whose name holds it, a tap
     * on one opens its detail screen, and a keyword that no app's name holds shows the page's no-result view.
     */
    @Test
    public void aTypedKeywordListsTheStoresMatchingAppsAndANoMatchShowsNoResults() throws Exception {
        StartCommand start = new StartCommand();
        try {
            Activity front = start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                "agreement_cn_primary_button", "--click", "Me", "--click", "iv_search", "--type", "search_src_text=note",
                "--click", "search_bar_button"));
            assertTrue(String.valueOf(front), front instanceof BaseSearchActivity);
            View results = front.findViewById(R.id.content_container);
            StartCommand.await(() -> texts(results).contains("Web Notes|"));
            String page = texts(results);
            assertTrue(page, page.startsWith("Notes Lite|Open|Web Notes|Open|") && !page.contains("Weather Now|"));

            View row = find(results, "Notes Lite");
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            Intent detail = shadowOf(front).getNextStartedActivity();
            assertEquals(DetailEntryActivity.class.getName(), detail.getComponent().getClassName());
            assertTrue(String.valueOf(detail.getExtras()), String.valueOf(detail.getExtras()).contains("app|C10002"));

            ((TextView) front.findViewById(androidx.appcompat.R.id.search_src_text)).setText("zebra");
            front.findViewById(R.id.search_bar_button).performClick();
            String none = front.getString(R.string.search_no_result);
            StartCommand.await(() -> texts(results).startsWith(none + "|"));
            // no result row (the hot words, which the typed word's empty suggestions bring back, may show beside it)
            assertFalse(texts(results), texts(results).contains("Notes Lite|Open|"));
        } finally {
            start.stopStore();
        }
    }

    /** The first text view under view that shows text (the search tests share this and texts). */
    static View find(View view, String text) {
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

    static String texts(View view) {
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
