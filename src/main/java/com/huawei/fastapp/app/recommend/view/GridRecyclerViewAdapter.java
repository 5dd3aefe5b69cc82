/*
 * Binds a list of FastAppInfoBean items to grid cells, each showing the app name and its icon in a
 * RecommendImage. onCreateViewHolder inflates the cell layout, and onBindViewHolder fills the
 * title, either loads the icon URL or shows a fixed placeholder resource, and wires failure and
 * click handlers. A failed icon load falls back to the same placeholder through showPlaceholder,
 * and a click on the cell container is forwarded to the ItemClickListener given at construction.
 */
package com.huawei.fastapp.app.recommend.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.FastAppInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for RecyclerView
 */
public class GridRecyclerViewAdapter extends RecyclerView.Adapter<GridRecyclerViewAdapter.GridViewHolder> {

    public static final String TAG = "GridRecyclerViewAdapter";

    public final Context context;

    /**
     * setItems may replace this with null; getItemCount then reports zero so no binding happens.
     */
    public List<FastAppInfoBean> items = new ArrayList<>();

    public final ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(FastAppInfoBean action);
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout container;

        public final com.huawei.fastapp.app.recommend.view.RecommendImage image;

        public final TextView title;

        /**
         * Looks up the three child views once per holder so binding does not search the view tree
         * again.
         */
        public GridViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(com.huawei.fastapp.app.recommend.R.id.grid_recommend_header);

            image = itemView.findViewById(com.huawei.fastapp.app.recommend.R.id.grid_recommend_icon);

            title = itemView.findViewById(com.huawei.fastapp.app.recommend.R.id.grid_recommend_title);
        }

        public static TextView getTitle(GridViewHolder gridViewHolder) {
            return gridViewHolder.title;
        }

        public static com.huawei.fastapp.app.recommend.view.RecommendImage getImage(GridViewHolder gridViewHolder) {
            return gridViewHolder.image;
        }

        public static LinearLayout getContainer(GridViewHolder gridViewHolder) {
            return gridViewHolder.container;
        }
    }

    public GridRecyclerViewAdapter(Context context, ItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Swaps the holder's icon for the placeholder resource; throwable is dereferenced, so it must
     * be non-null.
     */
    public static void showPlaceholder(GridViewHolder holder, String id, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        sb.append("jdoe id: , throwable: ");
        sb.append(throwable.toString());

        com.huawei.fastapp.app.recommend.view.RecommendImage image = GridViewHolder.getImage(holder);
        image.setImageResource(1896351771);
    }

    public final void onItemClick(FastAppInfoBean appInfo, View v) {
        itemClickListener.onItemClick(appInfo);
    }

    /**
     * Holders are recycled. An empty icon url is ignored by setImageUrl, so the row shows the
     * placeholder instead.
     */
    @Override
    public void onBindViewHolder(@NonNull final GridViewHolder holder, int position){

        // RecyclerView passes a position from 0 to getItemCount minus one.
        final FastAppInfoBean item = items.get(position);

        GridViewHolder.getTitle(holder).setText(item.getAppName());

        if (TextUtils.isEmpty(item.getIcon())) {
            // reset so the previous item's url loads again when it is bound next
            RecommendImage.setUri(GridViewHolder.getImage(holder), null);
            GridViewHolder.getImage(holder).setImageResource(1896351771);
        } else {
            GridViewHolder.getImage(holder).setImageUrl(item.getIcon());
        }
        // Replaced on every bind; the lambda uses only the holder, not the item.
        GridViewHolder.getImage(holder).setOnFailure((id, throwable) -> {
            showPlaceholder(holder, id, throwable);
        });

        // The listener captures this bind's item, so a recycled holder reports the item it
        // currently shows.
        GridViewHolder.getContainer(holder).setOnClickListener(v -> onItemClick(item, v));
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View v = LayoutInflater.from(context)
                .inflate(1896677976, parent, false);

        return new GridViewHolder(v);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Keeps the given list itself, so later changes to it appear only after another notify call;
     * notifyDataSetChanged rebinds every visible cell.
     */
    public void setItems(List<FastAppInfoBean> appInfos) {
        this.items = appInfos;
        notifyDataSetChanged();
    }
}
