/*
 * Shows only a fixed sequence of header views, one per position, with no data rows. Each view
 * added through addHeaderView gets view type HEADER_TYPE_BASE plus its index, and getItemViewType
 * maps a position to that same number. onCreateViewHolder can therefore look the view up by type
 * and wrap it.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.app.base.adapter.BaseRecyclerViewAdapter;

public class FindMineAdapter extends BaseRecyclerViewAdapter<Void, RecyclerView.ViewHolder> {

    public static final int HEADER_TYPE_BASE = 100000;
    private static final String LOG_TAG = "FindMineAdapter";
    private SparseArray<View> headerViews = new SparseArray<>();

    public FindMineAdapter(Context context) {
        super(context);
    }

    public void addHeaderView(View header) {
        if (header != null) {
            // The type is based on the current count, so the second view added gets 100001 and is
            // shown at position 1. Null views are skipped and use up no type.
            final int headerType = HEADER_TYPE_BASE + headerViews.size();
            headerViews.put(headerType, header);
        }
    }

    @Override
    public int getHeaderCount() {
        return headerViews.size();
    }

    @Override
    public int getItemCount() {
        // With no headers the list is empty.
        return getHeaderCount();
    }

    @Override
    public int getItemViewType(int i) {
        return HEADER_TYPE_BASE + i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        super.onBindViewHolder(holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FixedViewHolder(headerViews.get(viewType));
    }

    /**
     * FixedViewHolder for FindMine Header.
     */
    static class FixedViewHolder extends RecyclerView.ViewHolder {
        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
