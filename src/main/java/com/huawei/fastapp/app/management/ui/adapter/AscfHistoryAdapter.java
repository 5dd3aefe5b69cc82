/*
 * Shows a browsing history as a RecyclerView list that mixes section headers and app rows, each
 * held as a HistoryItem in one array. getItemViewType picks the header or row layout from
 * item.isHeader(), onCreateViewHolder inflates the matching holder, and onBindViewHolder hands the
 * item to that holder's bind. setItems replaces the array and appendItems grows it, and each tells
 * RecyclerView which rows changed. Click and long-click listeners are optional; rows report their
 * position when tapped, not when bound.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.fastapp.app.HalfScreenHelper;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.EmuiVersionUtil;
import com.huawei.fastapp.HistoryItem;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.ui.menuview.card.MenuSubHeaderView;

import java.util.List;

public class AscfHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AscfHistoryAdapter";
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    /**
     * Starts as an empty array rather than null, so getItemCount and the length checks in setItems
     * and appendItems never need a null test.
     */
    private HistoryItem[] items = new HistoryItem[0];
    /**
     * Used to inflate layouts and, only when it is an Activity, to load app icons.
     */
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, HistoryItem item);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private MenuSubHeaderView headerView;

        HeaderViewHolder(View view) {
            super(view);
            headerView = view.findViewById(R.id.menu_sub_header_view);
        }

        /**
         * A null title leaves the view unchanged, so a recycled header keeps whatever title it
         * last showed.
         */
        void bind(HistoryItem item) {
            if(headerView != null && item.getTitle() != null) {
                headerView.setTitle(item.getTitle());
                headerView.setIsShowMore(false);
            }
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private ImageView icon;
        private TextView title;

        ItemViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.history_item_layout);
            icon = view.findViewById(R.id.history_item_icon);
            title = view.findViewById(R.id.history_item_name);
            // Clears any padding set by the item_history layout, so the row content starts at the
            // layout's edge.
            layout.setPadding(0, 0, 0, 0);
            new StringBuilder("getDisplaySafeInsetsStart:").append(HwDisplaySafeInsetsUtils.getInstance().getDisplaySafeInsetsStart())
            .append("   getEmuiVersion:").append(EmuiVersionUtil.getInstance().getEmuiVersion())
            .append("   getPaddingLeft:").append(layout.getPaddingLeft())
            .append("   getPaddingStart:").append(layout.getPaddingStart());

        }

        private void handleClick(HistoryItem item, View view) {
            if(itemClickListener != null) {
                // The position is looked up at click time, so it stays right after inserts above
                // the row; RecyclerView gives NO_POSITION (-1) if the holder is no longer bound.
                itemClickListener.onItemClick(view, getBindingAdapterPosition(), item);
            }
        }

        private boolean handleLongClick(HistoryItem item, View view) {
            if(itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(getBindingAdapterPosition(), item);
            }
            // Returning false leaves the long press unconsumed, even when a listener was called.
            return false;
        }

        /**
         * If the item has no AppInfo, the title and icon keep the values from the holder's
         * previous binding. The listeners are set again on every bind so that they capture this
         * item and not one from an earlier use of the holder.
         */
        void bind(HistoryItem item) {
            AppInfo2 appInfo = item.getAppInfo();
            if(appInfo != null) {
                title.setText(appInfo.getName());
                if(context instanceof Activity) {
                    HalfScreenHelper.loadAppIcon((Activity)context, appInfo, icon);
                }
            }
            itemView.setOnClickListener(view -> handleClick(item, view));
            itemView.setOnLongClickListener(view -> handleLongClick(item, view));
        }
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, HistoryItem item);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public AscfHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null array is treated as empty. If the new array is longer, only the tail is announced:
     * going from 3 to 5 items notifies an insert of 2 at index 3, so rows 0 to 2 are not rebound.
     * A shorter or equal array triggers a full refresh.
     */
    public void setItems(HistoryItem[] item) {
        int prevCount = this.items.length;
        this.items = (item != null) ? item : new HistoryItem[0];
        if(this.items.length > prevCount) {
            notifyItemRangeInserted(prevCount, this.items.length - prevCount);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input does nothing and sends no notification.
     */
    public void appendItems(List<HistoryItem> appItems) {
        if(appItems == null || appItems.isEmpty()) {
            return;
        }
        int prevCount = items.length;
        // Copies the old array into a larger one, with the new items after it. Appending 2 to 4
        // items gives a 6-slot array and an insert notice for 2 rows at index 4.
        HistoryItem[] newItems = new HistoryItem[items.length + appItems.size()];
        System.arraycopy(items, 0, newItems, 0, items.length);
        for(int i = 0; i < appItems.size(); i++) {
            newItems[items.length + i] = appItems.get(i);
        }
        items = newItems;
        notifyItemRangeInserted(prevCount, appItems.size());
    }

    /**
     * Returns null for any index out of range instead of throwing, so callers must check the
     * result.
     */
    public HistoryItem getItem(int index) {
        if(index >= 0 && index < items.length) {
            return items[index];
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public int getItemViewType(int position) {
        HistoryItem item = getItem(position);
        // A missing item falls back to the row type.
        return (item != null && item.isHeader()) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HistoryItem item = getItem(position);
        if(item == null) {
            return;
        }
        // The holder type comes from getItemViewType, so a header item always reaches a
        // HeaderViewHolder.
        if(holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(item);
        } else if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind(item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == TYPE_HEADER) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_menu_sub_header, parent, false);
            return new HeaderViewHolder(itemView);
        }
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);
        return new ItemViewHolder(itemView);
    }
}
