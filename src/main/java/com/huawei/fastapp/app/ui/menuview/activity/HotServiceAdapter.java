/*
 * A RecyclerView adapter that shows hot service entries as cards with an icon and a title. The
 * caller fills the entries with setData and registers a listener with setOnItemClickListener. Each
 * card is inflated in onCreateViewHolder, and its holder looks up the icon and title views once.
 * onBindViewHolder then fills those views from the entry at the given position and wires a click
 * that passes that entry to the listener.
 */
package com.huawei.fastapp.app.ui.menuview.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.fastapp.IconTransformation;
import com.huawei.fastapp.HotServiceItem;
import com.huawei.fastapp.TextSizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点服务Adapter
 */
public class HotServiceAdapter extends RecyclerView.Adapter<HotServiceAdapter.HotServiceViewHolder> {
    public Activity activity;

    /**
     * The constructor creates this list once, and setData refills the same instance, so
     * getItemCount and onBindViewHolder always read the current entries.
     */
    public List<HotServiceItem> items;

    /**
     * onItemClick calls this listener directly, so it must be set before any card can be clicked.
     */
    public OnHotServiceClickListener itemClickListener;

    /**
     * 构造
     *
     * @param activity activity
     */
    public HotServiceAdapter(Activity activity) {
        this.activity = activity;
        this.items = new ArrayList<>();
    }

    private void onItemClick(HotServiceItem appInfo, View view) {
        itemClickListener.onItemClick(appInfo);
    }

    @NonNull
    @Override
    public HotServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves it to RecyclerView to add the card to the parent.
        View inflate = LayoutInflater.from(activity).inflate(1896743388, parent, false);
        return new HotServiceViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull HotServiceViewHolder holder, int position) {
        final HotServiceItem appInfo = items.get(position);

        //设置热点服务名称
        HotServiceViewHolder.getTitleView(holder).setText(appInfo.getTitle());

        // 大字体下标题更宽并显示两行
        ViewGroup.LayoutParams layoutParams = HotServiceViewHolder.getTitleView(holder).getLayoutParams();
        // Holders are recycled, so both branches set the width and line count on every bind.
        // Otherwise a holder bound under large font would keep two lines when reused at normal
        // font.
        boolean largeFont = TextSizeUtils.isLargeFont(activity);
        if (largeFont) {
            layoutParams.width = (int) activity.getResources().getDimension(1896285890);
            HotServiceViewHolder.getTitleView(holder).setLines(2);
        } else {
            layoutParams.width = (int) activity.getResources().getDimension(1896285882);
            HotServiceViewHolder.getTitleView(holder).setLines(1);
        }
        HotServiceViewHolder.getTitleView(holder).setLayoutParams(layoutParams);

        // The lambda captures the entry for this position, and rebinding a recycled holder
        // replaces it with the new entry.
        holder.itemView.setOnClickListener(view -> onItemClick(appInfo, view));

        // The placeholder shows until the asynchronous load into this holder's icon view finishes.
        ImageBuilder builder = new ImageBuilder.Builder().setImageView(HotServiceViewHolder.getIconView(holder))
                .setPlaceHolderResourceId(1896351600).setTransformation(
                        new IconTransformation(false)).build();
        ImageUtils.asyncLoadImage(appInfo.getIconUrl(), builder);

        // The title doubles as the icon's accessibility description.
        HotServiceViewHolder.getIconView(holder).setContentDescription(appInfo.getTitle());
    }

    /**
     * 填充数据
     *
     * @param data 数据列表
     */
    public void setData(List<HotServiceItem> data) {
        // Clearing and then adding copies the caller's element references, so later changes to the
        // caller's list do not alter the adapter.
        this.items.clear();
        this.items.addAll(data);
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    /**
     * 热点服务点击监听器
     */
    public interface OnHotServiceClickListener {
        /**
         * 卡片点击
         *
         * @param appInfo item对应的热点服务信息
         */
        void onItemClick(HotServiceItem appInfo);
    }

    /**
     * 热点服务ViewHolder
     */
    public static class HotServiceViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;

        public TextView titleView;

        /**
         * 构造
         *
         * @param itemView itemView
         */
        public HotServiceViewHolder(View itemView) {
            super(itemView);
            // The views are found once here, so each bind can reach them without searching the
            // layout again.
            iconView = (ImageView) itemView.findViewById(1896547825);
            titleView = (TextView) itemView.findViewById(1896549227);
        }

        /**
         * 获取icon视图
         *
         * @return icon视图
         */
        public static ImageView getIconView(HotServiceViewHolder hotServiceViewHolder) {
            return hotServiceViewHolder.iconView;
        }

        /**
         * 获取title视图
         *
         * @return title视图
         */
        public static TextView getTitleView(HotServiceViewHolder hotServiceViewHolder) {
            return hotServiceViewHolder.titleView;
        }
    }

    /**
     * 设置热点点击监听
     *
     * @param listener 监听器
     */
    public void setOnItemClickListener(OnHotServiceClickListener listener) {
        this.itemClickListener = listener;
    }
}
