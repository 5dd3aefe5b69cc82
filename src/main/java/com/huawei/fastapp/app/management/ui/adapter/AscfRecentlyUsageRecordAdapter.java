/*
 * Shows recently used apps from a list of AppInfo as RecyclerView rows. BaseRecyclerViewAdapter
 * supplies the context and getItem. Each row is built from item_history in onCreateViewHolder,
 * which also registers one shared attach-state listener on the row layout. onBindViewHolder fills
 * in the name and icon and sets a long-click handler that reports the row's position to an
 * optional listener.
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

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.fastapp.AppIconLoader;
import com.huawei.fastapp.AppInfo;
import com.huawei.fastapp.EmuiVersionUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.base.adapter.BaseRecyclerViewAdapter;

public class AscfRecentlyUsageRecordAdapter extends BaseRecyclerViewAdapter<AppInfo, AscfRecentlyUsageRecordAdapter.RecentlyUsageViewHolder> {
    private OnItemLongClickListener onItemLongClickListener;

    private static final String TAG = "AscfRecentlyUsageRecordAdapter";

    public AscfRecentlyUsageRecordAdapter(Context context) {
        super(context);
    }

    /**
     * A single instance is shared by every row, so it can be registered on many layouts. It works
     * only on views whose tag is a RecentlyUsageViewHolder.
     */
    private View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (v.getTag() instanceof RecentlyUsageViewHolder) {
                RecentlyUsageViewHolder viewHolder = (RecentlyUsageViewHolder) v.getTag();
                new StringBuilder().append("onViewAttachedToWindow\uff1a + ").append((Object) viewHolder.title.getText());
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (v.getTag() instanceof RecentlyUsageViewHolder) {
                RecentlyUsageViewHolder viewHolder = (RecentlyUsageViewHolder) v.getTag();
                new StringBuilder().append("onViewDetachedFromWindow\uff1a ").append((Object) viewHolder.title.getText());
            }
        }
    };

    @Override
    public void onBindViewHolder(RecentlyUsageViewHolder holder, int position) {
        // The base class runs its own binding first, and then this method fills in the fields for
        // this adapter.
        super.onBindViewHolder(holder, position);
        // The position is saved when the row is bound, so a long press reports the index the row
        // had at its last bind.
        final int tempPos = position;
        AppInfo bean = getItem(position);
        holder.title.setText(bean.getName());
        if (context instanceof Activity) {
            // Icons load only when the context is an Activity; otherwise the ImageView keeps
            // whatever it last showed.
            AppIconLoader.getInstance().loadIcon((Activity) context, bean, holder.icon);
        }
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(tempPos);
                }
                // Returning false does not consume the long press.
                return false;
            }
        });
    }

    @Override
    public RecentlyUsageViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);
        RecentlyUsageViewHolder holder = new RecentlyUsageViewHolder(view);
        // The tag lets code that holds only the row view recover its holder.
        view.setTag(holder);
        // Removing the listener before adding it keeps the shared listener registered at most once
        // on this layout.
        holder.layout.removeOnAttachStateChangeListener(attachStateListener);
        holder.layout.addOnAttachStateChangeListener(attachStateListener);
        return holder;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int tempPos);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public static class RecentlyUsageViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        ImageView icon;
        TextView title;

        public LinearLayout getLayout() {
            return layout;
        }

        public TextView getTitle() {
            return title;
        }

        /**
         * The constructor is private but still reachable from the enclosing adapter. It also
         * zeroes the layout's padding so rows begin at its edge.
         */
        private RecentlyUsageViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.history_item_layout);
            icon = itemView.findViewById(R.id.history_item_icon);
            title = itemView.findViewById(R.id.history_item_name);
            layout.setPadding(0, 0, 0, 0);
            new StringBuilder("getDisplaySafeInsetsStart:").append(HwDisplaySafeInsetsUtils.getInstance().getDisplaySafeInsetsStart())
            .append("   getEmuiVersion:").append(EmuiVersionUtils.getInstance().getEmuiVersion())
            .append("   getPaddingLeft:").append(layout.getPaddingLeft())
            .append("   getPaddingStart:").append(layout.getPaddingStart());
        }
    }

    /**
     * The id is just the position, so an item's id changes whenever its index does.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
