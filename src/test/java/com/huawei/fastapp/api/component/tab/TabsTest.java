package com.huawei.fastapp.api.component.tab;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.huawei.fastapp.api.component.ComponentPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tabs tag with its tab-bar and tab-content: a tap on a tab shows its page and tells the script the index;
 * the script's own index moves both without an event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class TabsTest {
    @Test
    public void aTappedTabShowsItsPageAndReportsTheIndex() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'tabs', type: 'tabs', event: ['change'], children: ["
            + "{ref: 'bar', type: 'tab-bar', children: [{ref: 'x', type: 'text', attr: {value: 'A'}},"
            + " {ref: 'y', type: 'text', attr: {value: 'B'}}]},"
            + "{ref: 'content', type: 'tab-content', children: [{ref: 'p1', type: 'div'},"
            + " {ref: 'p2', type: 'div'}]}]}]}");
        TabLayout bar = (TabLayout) page.component("bar").getHostView();
        ViewPager pages = (ViewPager) page.component("content").getHostView();
        assertEquals(2, bar.getTabCount());
        assertEquals(2, pages.getAdapter().getCount());

        bar.getTabAt(1).select();
        assertEquals(1, page.nextEvent("tabs", "change").getIntValue("index"));
        assertEquals(1, pages.getCurrentItem());

        page.call("updateAttrs", "['tabs', {index: 0}]");
        assertEquals(0, bar.getSelectedTabPosition());
        assertEquals(0, pages.getCurrentItem());
    }

    /** A tab-bar view that the page's view pool prepares measures before any component is set on it. */
    @Test
    public void aPooledTabBarViewMeasuresBeforeItHasAComponent() throws Exception {
        ComponentPage page = new ComponentPage();
        View bar = page.instance.getViewPool().getView(page.activity, "tab-bar");
        bar.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        assertEquals(320, bar.getMeasuredWidth());
    }
}
