/*
 * Reserves a row without content: all three hooks are empty, so it ignores its data and never uses
 * the listener.
 */
package com.huawei.fastapp.app.search.content.ui;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.search.content.ui.model.SearchBaseData;

import java.util.List;

/**
 * 占位Holder
 *
 */

public class PlaceholderViewHolder extends ContentSearchViewHolder {
    public PlaceholderViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void onAttached() {
    }

    @Override
    public void bind(@NonNull List<SearchBaseData> dataList, int position) {
    }

    @Override
    public void onRecycled() {
    }
}
