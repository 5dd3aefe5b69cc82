/*
 * Holder for items that get no rendering. All three callbacks are empty, so binding leaves the
 * inflated view exactly as it is.
 */
package com.huawei.fastapp.app.search.content.ui;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.SearchItem;

import java.util.List;

/**
 * Content Search Invalid ViewHolder
 */
public class ContentSearchInvalidViewHolder extends ContentSearchBaseViewHolder {
    public ContentSearchInvalidViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void onUnbind() {

    }

    @Override
    public void bindData(@NonNull List<SearchItem> list, int position) {

    }

    @Override
    public void onDestroy() {

    }
}
