package com.huawei.fastapp.app.search;

import static com.huawei.fastapp.app.search.BaseSearchActivityTest.find;
import static com.huawei.fastapp.app.search.BaseSearchActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.widget.DetailEntryActivity;
import com.huawei.fastapp.start.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import storeserver.StoreServer;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.autocompletefragmenttest")
public class AutoCompleteFragmentTest {
    /**
     * From the start: a word typed on Me's search page lists the store's apps whose name holds it as suggestions, a
     * tap on one opens its detail screen, and a word that no app's name holds shows none and goes back to the hot
     * word page.
     */
    @Test
    public void aTypedWordSuggestsTheStoresMatchingAppsAndANoMatchShowsTheHotWordPage() throws Exception {
        StartCommand start = new StartCommand();
        try {
            Activity front = start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                "agreement_cn_primary_button", "--click", "Me", "--click", "iv_search", "--type", "search_src_text=unit"));
            assertTrue(String.valueOf(front), front instanceof BaseSearchActivity);
            View content = front.findViewById(R.id.content_container);
            StartCommand.await(() -> texts(content).contains("Unit Converter|"));
            assertEquals("Unit Converter|", texts(content));

            View row = find(content, "Unit Converter");
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            Intent detail = shadowOf(front).getNextStartedActivity();
            assertEquals(DetailEntryActivity.class.getName(), detail.getComponent().getClassName());
            assertTrue(String.valueOf(detail.getExtras()), String.valueOf(detail.getExtras()).contains("uri=app|C10003"));
            // the tap's report of the suggestion (operation 12) reaches the store
            StoreServer store = ReflectionHelpers.getField(start, "store");
            assertTrue(String.valueOf(store.held("report")), StartCommand.await(() -> !store.held("report").isEmpty()));
            assertEquals("12 app|C10003", store.held("report").get(0).optString("oper") + " "
                + store.held("report").get(0).optString("uri"));

            ((TextView) front.findViewById(androidx.appcompat.R.id.search_src_text)).setText("zebra");
            FragmentManager fragments = ((BaseSearchActivity) front).getSupportFragmentManager();
            assertTrue(StartCommand.await(() -> fragments.findFragmentByTag(BaseSearchActivity.TAG_HOTWORD_FRAGMENT) != null
                && fragments.findFragmentByTag(BaseSearchActivity.TAG_HOTWORD_FRAGMENT).isVisible()));
            assertFalse(texts(content), texts(content).contains("Unit Converter|"));
        } finally {
            start.stopStore();
        }
    }
}
