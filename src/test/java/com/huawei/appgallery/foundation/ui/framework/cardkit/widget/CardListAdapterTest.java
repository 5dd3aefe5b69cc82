package com.huawei.appgallery.foundation.ui.framework.cardkit.widget;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardListAdapterTest {
    /**
     * A card type that no node exists for (-1, which the provider reports for a position past its
     * chunks) still gives the list a row to show, not a null holder that RecyclerView rejects.
     */
    @Test
    public void aCardTypeWithoutANodeStillGetsARow() {
        Context context = RuntimeEnvironment.getApplication();
        CardListAdapter adapter = new CardListAdapter(context, new CardDataProvider(context));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), -1);
        assertNotNull(holder);
        assertNotNull(holder.itemView);
    }
}
