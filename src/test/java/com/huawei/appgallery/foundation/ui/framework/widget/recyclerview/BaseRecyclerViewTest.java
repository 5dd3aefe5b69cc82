/*
 * Checks that BaseRecyclerView attaches header views as its own children, both when a header is
 * added after the adapter is set and when headers change after a removal. Each test builds a list
 * with a vertical LinearLayoutManager through newList and gives it a two-item ItemsAdapter. It
 * then changes the headers and runs one measure and layout pass through layout. A header counts as
 * shown when its parent is the list, which can only be true once that pass has attached it.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.recyclerview;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerViewTest {
    /**
     * A header added after a plain adapter was set is shown above the items.
     */
    @Test
    public void aHeaderAddedAfterThePlainAdapterIsShown() {
        Context context = RuntimeEnvironment.getApplication();
        BaseRecyclerView list = newList(context);
        // The adapter goes in before any header exists, so the header added next is added to a
        // list that already has an adapter.
        list.setAdapter(new ItemsAdapter(2));
        View header = new View(context);
        list.addHeaderView(header);
        // Layout runs once, after every header change, so the assertion sees the outcome of a
        // single pass.
        layout(list);
        assertSame(list, header.getParent());
    }

    /**
     * After a header is removed, the header kept and a header added later each show their own view.
     */
    @Test
    public void headersKeptAndAddedAfterARemovalShowTheirOwnViews() {
        Context context = RuntimeEnvironment.getApplication();
        BaseRecyclerView list = newList(context);
        View first = new View(context);
        View second = new View(context);
        View third = new View(context);
        list.addHeaderView(first);
        list.addHeaderView(second);
        // Both headers exist before the adapter is set; removing the first and adding a third
        // afterwards checks that second and third each end up attached as their own view.
        list.setAdapter(new ItemsAdapter(2));
        list.removeHeaderView(first);
        list.addHeaderView(third);
        layout(list);
        assertSame(list, second.getParent());
        assertSame(list, third.getParent());
    }

    private static BaseRecyclerView newList(Context context) {
        BaseRecyclerView list = new BaseRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        return list;
    }

    private static void layout(BaseRecyclerView list) {
        // EXACTLY with 1000 in both directions gives the list a fixed 1000 by 1000 size, with room
        // for the two 50-pixel rows.
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 1000, 1000);
    }

    private static class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        ItemsAdapter(int count) {
            this.count = count;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Each row has a fixed height of 50, so both items fit well inside the 1000-pixel
            // list.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
