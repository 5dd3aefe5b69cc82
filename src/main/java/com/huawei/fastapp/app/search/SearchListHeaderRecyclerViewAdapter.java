/*
 * Backs a horizontal strip of InstalledAppItem records with a RecyclerView adapter and feeds an
 * exposure tracker. Each bind tags the item view with an ExposureTag holding the package name.
 * When a view detaches, that name is reported to the tracker if one is bound, and replacing the
 * data posts a delayed exposure pass. Clicks go to an outside listener with the holder's current
 * layout position.
 */
package com.huawei.fastapp.app.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.ExposureHelperBase;
import com.huawei.fastapp.ExposureTag;
import com.huawei.fastapp.ExposureTrackable;
import com.huawei.fastapp.FastAppInfo;
import com.huawei.fastapp.R;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.AppHistoryManager;

import java.util.ArrayList;
import java.util.List;

public class SearchListHeaderRecyclerViewAdapter extends RecyclerView.Adapter<SearchListHeaderRecyclerViewAdapter.HeaderItemViewHolder>
    implements ExposureTrackable{
    private Context context;

    private OnItemClickListener itemClickListener;

    /**
     * Set by bindExposure and cleared by unbindExposure; while it is null, detach reports and data
     * posts are skipped.
     */
    private ExposureHelperBase exposureTracker;
    private List<InstalledAppItem> items;
    /**
     * Base horizontal spacing in pixels, read once from the dimension resource.
     */
    private int itemSpacing;
    private AppHistoryManager appManager;

    public SearchListHeaderRecyclerViewAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        appManager = AppHistoryManager.getInstance();
        itemSpacing = (int) context.getResources().getDimension(R.dimen.ui_8_dp);
    }

    private boolean isValidPosition(int position) {
        return null != items && position >= 0 && position < items.size();
    }

    @Override
    public String getExposureId(int position) {
        InstalledAppItem item = getItem(position);
        if (null != item) {
            // String concatenation turns a null package name into the text "null" instead of
            // returning null.
            return item.getPackageName() + "";
        }
        return null;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull HeaderItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (null != exposureTracker) {
            Object tag = holder.itemView.getTag();
            if (tag instanceof ExposureTag) {
                ExposureTag exposureTag = (ExposureTag) tag;
                exposureTracker.report(exposureTag.getPackageName(), "onViewDetachedFromWindow");
            }
        }
    }

    @Override
    public void onBindViewHolder(HeaderItemViewHolder holder, int position) {
        final InstalledAppItem item = items.get(position);
        holder.nameView.setText(item.getName());
        // Icons are loaded only when the context is an Activity; otherwise the icon view keeps
        // whatever it showed before.
        if (context instanceof Activity) {
            if (TextUtils.isEmpty(item.getIconString()) && TextUtils.isEmpty(item.getIconUrl())
                && item.getDetailType() == FastAppInfo.AppType.H5APP.getValue()) {
                // H5 items with neither an icon string nor an icon URL use the bundled H5 drawable
                // instead of loading.
                holder.icon.setImageResource(R.drawable.ic_h5app);
            } else {
                appManager.loadAppIcon((Activity) context, item, holder.icon);
            }
        }
        // Every item gets the base spacing at its start; the first also gets the layout start
        // offset, and only the last gets end padding of spacing plus offset. Example: spacing 24
        // px, offset 16 px and three items give starts 40, 24, 24 and ends 0, 0, 40; a single item
        // gets 40 on both sides.
        int marginLeft = itemSpacing;
        if (position == 0) {
            marginLeft += ScreenUiHelper.getLayoutPaddingOffsetStart(context);
        }
        int marginRight = 0;
        if (position == items.size() - 1) {
            marginRight = itemSpacing + ScreenUiHelper.getLayoutPaddingOffsetStart(context);
        }

        holder.subLayout.setPaddingRelative(marginLeft, holder.subLayout.getPaddingTop(),
            marginRight, holder.subLayout.getPaddingBottom());
        // The listener must be set before binding. The click reads getLayoutPosition, so a holder
        // that has moved reports its current position.
        if (null != itemClickListener) {
            holder.subLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
        // onViewDetachedFromWindow reads this tag back to report the exposure.
        ExposureTag tag = new ExposureTag();
        String pkgName = getExposureId(position);
        tag.setPackageName(pkgName);
        holder.itemView.setTag(tag);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void bindExposure(ExposureHelperBase tracker) {
        this.exposureTracker = tracker;
    }

    /**
     * Stores the list as given and asks a bound tracker for a pass, with a delay argument of 300,
     * before refreshing the views.
     */
    public void setItems(List<InstalledAppItem> data) {
        this.items = data;
        if (null != exposureTracker) {
            exposureTracker.postExposure("adapter.setData", 300L);
        }
        notifyDataSetChanged();
    }

    public List<InstalledAppItem> getItems() {
        return items;
    }

    @Override
    public void unbindExposure(ExposureHelperBase tracker) {
        // Clears the tracker whatever instance is passed in.
        exposureTracker = null;
    }

    /**
     * Returns null for a null list or an out-of-range position.
     */
    public InstalledAppItem getItem(int position) {
        if (isValidPosition(position)) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public HeaderItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_search_header_history, parent, false);
        return new HeaderItemViewHolder(view);
    }

    /**
     * ViewHolder
     */
    static class HeaderItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout subLayout;
        ImageView icon;
        TextView nameView;

        private HeaderItemViewHolder(View itemView) {
            super(itemView);
            subLayout = itemView.findViewById(R.id.llRoot);
            icon = itemView.findViewById(R.id.ivIcon);
            nameView = itemView.findViewById(R.id.tvName);
        }
    }

    /**
     * OnItemClickListener
     */
    public interface OnItemClickListener {
        /**
         * onItemClick
         *
         * @param view view
         * @param position position
         */
        void onItemClick(View view, final int position);
    }
}
