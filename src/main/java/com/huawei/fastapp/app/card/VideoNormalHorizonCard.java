/*
 * A horizontal card in single-item mode whose adapter keeps stable ids, whose list runs without
 * item animations and which ignores horizontal scroll positions.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class VideoNormalHorizonCard extends NormalHorizonCard {
    public VideoNormalHorizonCard(Context context) {
        super(context);
    }

    @Override
    public void attachAdapterToView(RecyclerView.Adapter adapter, RecyclerView recyclerView) {
        adapter.setHasStableIds(true);
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void onHorizonScrolled(int position) {
    }


    @Override
    public boolean isSingleItemMode() {
        return true;
    }
}
