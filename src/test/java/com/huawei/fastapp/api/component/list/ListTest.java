package com.huawei.fastapp.api.component.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.api.component.ComponentPage;
import com.huawei.fastapp.api.view.text.TextLayoutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The list tag with its list-items, as a page's script builds it: a recycler view that shows one row an item,
 * and tells the script where it scrolled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class ListTest {
    @Test
    public void itemsAreTheRowsOfARecyclerViewThatReportsItsScroll() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'l', type: 'list', style: {height: '400px'},"
            + " event: ['scroll'], children: [" + item(1) + ", " + item(2) + "]}]}");
        RecyclerView list = (RecyclerView) page.component("l").getHostView();
        assertEquals(2, list.getAdapter().getItemCount());
        // the 750 px design width on the 320 px wide screen: 300 px is 128
        assertEquals(128, list.getChildAt(0).getHeight());
        assertEquals(128, list.getChildAt(1).getTop());
        assertTrue(page.component("t2").getHostView() instanceof TextLayoutView);

        page.forgetEvents();
        list.scrollBy(0, 50);
        assertEquals(117, page.nextEvent("l", "scroll").getIntValue("scrollY"));
    }

    private static String item(int i) {
        return "{ref: 'i" + i + "', type: 'list-item', attr: {type: 'row'}, style: {height: '300px'}, children: "
            + "[{ref: 't" + i + "', type: 'text', attr: {value: 'item " + i + "'}}]}";
    }
}
