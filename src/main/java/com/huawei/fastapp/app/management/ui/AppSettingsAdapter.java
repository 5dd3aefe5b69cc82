/*
 * Displays the settings rows built by AppSettingsActivity, binding each ListItemData field to a
 * ListItemView and using the item's type as the view type. The adapter keeps its own list,
 * replaced wholesale by setData, while updateItem changes one item found by tag and refreshes only
 * that position. Each bound row also receives a position status so the view can tell single,
 * first, middle and last rows apart.
 */
package com.huawei.fastapp.app.management.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.ListItemData;
import com.huawei.fastapp.app.management.view.ListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for the settings list
 */
public class AppSettingsAdapter extends RecyclerView.Adapter<AppSettingsAdapter.ItemViewHolder> {
    public Context context;

    /**
     * Holds the same ListItemData objects as the caller's list, so changes made through updateItem
     * show in both lists.
     */
    public List<ListItemData> items = new ArrayList<>();

    public AppSettingsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ListItemData item = items.get(position);
        ListItemView listItemView = holder.listItemView;
        listItemView.setText(item.getTextResId());
        listItemView.setRightText(item.getRightText());
        listItemView.setClickListener(item.getClickListener());
        listItemView.setShowRedDot(item.isShowRedDot());
        listItemView.setShowProgress(item.isShowProgress());
        // Example: with three rows, positions 0, 1 and 2 get statuses 1, 2 and 3; a single row
        // always gets 0.
        if (items.size() == 1) {
            listItemView.setPositionStatus(0);
        } else if (position == 0) {
            listItemView.setPositionStatus(1);
        } else if (position == items.size() - 1) {
            listItemView.setPositionStatus(3);
        } else {
            listItemView.setPositionStatus(2);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which is the item's own type.
        ListItemView listItemView = new ListItemView(context, viewType);
        listItemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        ItemViewHolder itemViewHolder = new ItemViewHolder(listItemView);
        return itemViewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    /**
     * Replaces the displayed items.
     *
     * @param data new items
     */
    public void setData(List<ListItemData> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Applies the action to the first item with the given tag and refreshes it.
     *
     * @param tag item tag
     * @param action change to apply
     */
    public void updateItem(String tag, ItemAction action) {
        // An empty tag or null action does nothing, and so does a tag with no match; with
        // duplicate tags only the earliest row changes.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (action == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ListItemData item = items.get(i);
            if (tag.equals(item.getTag())) {
                action.apply(item);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ListItemView listItemView;

        public ItemViewHolder(ListItemView listItemView) {
            super(listItemView);
            this.listItemView = listItemView;
        }
    }

    /**
     * Modify item
     */
    public interface ItemAction {
        /**
         * Modify the specified item
         * @param item item
         */
        void apply(ListItemData item);
    }
}
