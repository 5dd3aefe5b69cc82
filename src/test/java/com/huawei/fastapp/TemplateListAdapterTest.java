/*
 * Checks that TemplateListAdapter binds each row's switch from the template at that position, not
 * from what the reused view last showed.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The subscribe dialog's rows: each row's switch shows the checked state of the template it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateListAdapterTest {
    @Test
    public void aRecycledRowShowsItsNewTemplatesState() {
        Application app = RuntimeEnvironment.getApplication();
        TemplateSubscription news = new TemplateSubscription("t1", "News");
        TemplateListAdapter adapter =
            new TemplateListAdapter(app, Arrays.asList(news, new TemplateSubscription("t2", "Offers")));
        // One holder is bound to both positions in turn, as RecyclerView does when it recycles a
        // row.
        TemplateListAdapter.TemplateViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        // Unchecks the switch while it shows "News", as a user tap would.
        holder.switchView.setChecked(false);

        adapter.onBindViewHolder(holder, 1);

        // Rebinding to "Offers" shows that template's own checked state, not the unchecked state
        // left on the view.
        assertTrue(holder.switchView.isChecked());
        // "News" reads unchecked after the switch was turned off while bound to it.
        assertFalse(news.isChecked());
    }
}
