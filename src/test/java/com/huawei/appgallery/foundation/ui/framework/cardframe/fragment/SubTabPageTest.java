package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.fastapp.R;
import com.huawei.fastapp.start.StartCommand;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.subtabpagetest")
public class SubTabPageTest {
    /**
     * A home tab whose startup entry holds sub tabs (the store's Games: Puzzle, Arcade) is a page of sub tabs: the
     * list fragment lays out its expand scroll layout, the sub tab strip and a pager whose pages the tab registry
     * (SecondaryTabRegister) makes, each with the cards of its own tab detail; a tap on a sub tab turns the pager.
     * A sub tab whose page holds no cards (New) shows the list's no-data view.
     */
    @Test
    public void aTabWithSubTabsShowsThemAndEachSubTabsCards() throws Exception {
        StartCommand start = new StartCommand();
        try {
            Activity front = start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                "agreement_cn_primary_button", "--click", "Games", "--click", "Arcade"));
            assertEquals("Puzzle|Arcade|New|", texts(front.findViewById(R.id.storefw_sub_tabs)));
            HwViewPager pager = front.findViewById(R.id.storefw_sub_tab_pager);
            assertEquals(1, pager.getCurrentItem());
            // the pager keeps the pages beside the current one: Puzzle's cards, Arcade's, and New's empty page
            String pages = texts(pager);
            assertTrue(pages, pages.contains("Block Drop|") && pages.contains("Star Runner|")
                && pages.contains(front.getString(R.string.fastapp_search_card_no_content) + "|"));
        } finally {
            start.stopStore();
        }
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
