package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * sw600dp gives a tablet configuration, and mdpi makes one dp one pixel, so the pixel sizes below
 * are used as given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w800dp-h1280dp-mdpi")
public class SmoothSnapHelperTest {
    /**
     * On a tablet in a left-to-right language, a horizontal card row snaps the card's left edge
     * to the row's left edge.
     */
    @Test
    public void aTabletInALeftToRightLanguageSnapsToTheLeftEdge() {
        Context context = RuntimeEnvironment.getApplication();
        // Initialised with the same application before SmoothSnapHelper is created and attached.
        ApplicationWrapper.init(RuntimeEnvironment.getApplication());
        RecyclerView row = new RecyclerView(context);
        row.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        row.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View card = new View(parent.getContext());
                // Each card is 300 px wide, so in the 800 px row the cards start at x = 0, 300 and
                // 600.
                card.setLayoutParams(new RecyclerView.LayoutParams(300, 100));
                return new RecyclerView.ViewHolder(card) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Five cards over 1500 px overflow the 800 px row, so the row has room to scroll.
                return 5;
            }
        });
        SmoothSnapHelper snapHelper = new SmoothSnapHelper();
        snapHelper.attachToRecyclerView(row);
        // The row is never attached to a window, so it is measured and laid out by hand. Without
        // this no children are laid out and findViewByPosition returns null.
        row.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 800, 100);

        View second = row.getLayoutManager().findViewByPosition(1);
        // Index 0 is the horizontal distance. The second card's left edge is at 300 and the row's
        // left edge is at 0, so the snap moves by 300 px.
        assertEquals(300, snapHelper.calculateDistanceToFinalSnap(row.getLayoutManager(), second)[0]);
    }
}
