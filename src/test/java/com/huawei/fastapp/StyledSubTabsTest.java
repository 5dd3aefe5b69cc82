package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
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

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.styledsubtabstest")
public class StyledSubTabsTest {
    /**
     * The home's "Recommended" card links to a page of sub tabs whose styles (3, 2, 8) the tab registry
     * (SecondaryTabRegister) turns into HorizontalMultiTabsFragment, VerticalTabsFragment and
     * HorizontalSubTabsFragment: each requests its own tab detail, shows that page's tabs in its own strip, and a
     * tap on one of them shows that tab's cards.
     */
    @Test
    public void eachTabStyleShowsItsTabsAndTheChosenTabsCards() throws Exception {
        StartCommand start = new StartCommand();
        try {
            Activity front = start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                "agreement_cn_primary_button", "--click", "layout_more_apk"));
            assertTrue(String.valueOf(front), front instanceof DetailEntryActivity);
            assertEquals("Top|Kinds|Picks|", shown(front.findViewById(R.id.storefw_sub_tabs)));
            // style 3: a strip of toggle buttons over the pages
            assertEquals("Daily|Travel|", await(front, R.id.taskController, "Daily|Travel|"));
            await(front, R.id.tab_layout, "Weather Now|", "Notes Lite|");
            tap(front, "Travel");
            assertFalse(await(front, R.id.tab_layout, "Train Times|").contains("Weather Now|"));
            // style 2: a side list of tabs beside the pages
            tap(front, "Kinds");
            assertEquals("Tools|Play|", await(front, R.id.recyclerViewTabs, "Tools|Play|"));
            await(front, R.id.tab_layout, "Unit Converter|");
            tap(front, "Play");
            assertFalse(await(front, R.id.tab_layout, "Block Drop|").contains("Unit Converter|"));
            // style 8: a sub tab strip of its own
            tap(front, "Picks");
            assertEquals("Fresh|Fun|", await(front, R.id.tab_container, "Fresh|Fun|"));
            await(front, R.id.tab_layout, "Notes Lite|");
            tap(front, "Fun");
            assertFalse(await(front, R.id.tab_layout, "Star Runner|").contains("Notes Lite|"));
        } finally {
            start.stopStore();
        }
    }

    private static void tap(Activity front, String text) {
        View view = find(front.getWindow().getDecorView(), text);
        assertTrue("no " + text, view != null);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Waits (up to 30 s) until the shown views of this id hold the texts, as the user sees them; returns their texts. */
    private static String await(Activity front, int id, String... texts) throws InterruptedException {
        String seen = "";
        Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 600; i++) {
            // the clock moves on and the screen is drawn, which moves a pager's scroll on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View root = front.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            root.draw(new Canvas(screen));
            seen = "";
            for (View view : shownWithId(root, id)) {
                seen += shown(view);
            }
            boolean all = true;
            for (String text : texts) {
                all &= seen.contains(text);
            }
            if (all) {
                return seen;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("expected " + Arrays.toString(texts) + " in " + seen);
    }

    private static java.util.List<View> shownWithId(View view, int id) {
        java.util.List<View> found = new java.util.ArrayList<>();
        if (view.getId() == id && view.getGlobalVisibleRect(new Rect())) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(shownWithId(((ViewGroup) view).getChildAt(i), id));
        }
        return found;
    }

    /** The texts on screen in this view: shown, and not outside its parents' bounds (a pager's other pages). */
    private static String shown(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return "";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            all.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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
