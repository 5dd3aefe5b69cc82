/*
 * Binds a MoreCard as a section header. The service name becomes the title, visibility comes from
 * the item, and the item's click listener drives the more control. When the item has no listener,
 * the more control is switched off. Items of other types are ignored.
 */
package com.huawei.fastapp.app.search.content.ui;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.SearchItem;
import com.huawei.fastapp.MoreCard;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.ui.SubHeaderView;

import java.util.List;

/**
 * Content Search Title Item ViewHolder
 */
public class ContentSearchTitleViewHolder extends ContentSearchBaseViewHolder {

    private SubHeaderView headerView;

    public ContentSearchTitleViewHolder(@NonNull View view) {
        super(view);
        headerView = view.findViewById(R.id.svContentSearchTitle);
    }

    @Override
    public void onUnbind() {

    }

    @Override
    public void bindData(@NonNull List<SearchItem> list, int position) {
        final SearchItem item = list.get(position);
        if (!(item instanceof MoreCard)) {
            return;
        }
        final MoreCard data = (MoreCard) item;
        headerView.setTitle(data.getServiceName());
        // The item's value goes straight to setVisibility, so it must be one of the View
        // visibility constants.
        headerView.setVisibility(data.getVisibility());
        headerView.setMoreClickListener(data.getOnClickListener());
        // Only the null case touches the more control. When a listener is present, its shown state
        // is left however SubHeaderView has it.
        if (data.getOnClickListener() == null) {
            headerView.setIsShowMore(false);
        }
    }

    @Override
    public void onDestroy() {

    }
}
