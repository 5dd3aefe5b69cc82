/*
 * Shows a list of AppComplianceBean entries as RecyclerView rows that display only each bean's app
 * name, with a divider under every row but the last. onCreateViewHolder inflates the row layout.
 * The ViewHolder constructor then enlarges row padding and text for age-adapt display modes, once
 * per created holder. onBindViewHolder fills in the name, sets the divider and attaches the click
 * callback. The click listener must be set before rows are bound, because binding is the only
 * place it is attached.
 */
package com.huawei.appgallery.foundation.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.foundation.ui.view.bean.AppComplianceBean;
import com.huawei.fastapp.DensityUtils;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.util.List;

public class AppComplianceListAdapter extends RecyclerView.Adapter<AppComplianceListAdapter.ViewHolder> {
    /**
     * Held by reference as passed to the constructor; it must be non-null because getItemCount and
     * onBindViewHolder call it directly.
     */
    private List<AppComplianceBean> mAppComplianceBeanList;

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private static final int ITEM_PADDING_TOP_AND_BOTTOM_LEVER1 = 16;

    private static final int ITEM_PADDING_TOP_AND_BOTTOM_LEVER2 = 20;

    private static final int ITEM_PADDING_TOP_AND_BOTTOM_LEVER3 = 24;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView appName;
        ImageView divider;
        RelativeLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.appName = (TextView) itemView.findViewById(R.id.app_title);
            this.divider = (ImageView) itemView.findViewById(R.id.face_divideline);
            this.itemLayout = itemView.findViewById(R.id.ageadapter_relative_layout);

            setFontSizeHugeLevelAdapt();
        }

        /**
         * Picks vertical padding by the strongest font-scale level detected. Huge level 3 gives 24
         * dp top and bottom plus a fixed title text size, level 2 gives 20 dp, and any other
         * age-adapt case gives 16 dp; left and right padding are kept. Outside age-adapt mode, or
         * with no application context, the layout's own padding is left alone.
         */
        private void setFontSizeHugeLevelAdapt() {
            Context context = ApplicationContext.getContext();
            if (context == null || !HwConfigurationUtils.isAgeAdaptMode(context)) {
                return;
            }
            if (HwConfigurationUtils.isFontScaleHugeLevel3(context)) {
                itemLayout.setPadding(itemLayout.getPaddingLeft(),
                        DensityUtils.dp2px(context, ITEM_PADDING_TOP_AND_BOTTOM_LEVER3),
                        itemLayout.getPaddingRight(),
                        DensityUtils.dp2px(context, ITEM_PADDING_TOP_AND_BOTTOM_LEVER3));
                // Level 3 also resets the title size from a dimension resource, applied through
                // the level-2 helper.
                int mDefaultTextSize = ApplicationContext.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.ageadapter_font_size_preference_title_around_popup);
                HwConfigurationUtils.setFontSizeHugeLevel2(context, appName, mDefaultTextSize);
            } else if (HwConfigurationUtils.isFontScaleHugeLevel2(context)) {
                itemLayout.setPadding(itemLayout.getPaddingLeft(),
                        DensityUtils.dp2px(context, ITEM_PADDING_TOP_AND_BOTTOM_LEVER2),
                        itemLayout.getPaddingRight(),
                        DensityUtils.dp2px(context, ITEM_PADDING_TOP_AND_BOTTOM_LEVER2));
            } else if (HwConfigurationUtils.isAgeAdaptMode(context)) {
                itemLayout.setPadding(itemLayout.getPaddingLeft(),
                        DensityUtils.dp2px(context, ITEM_PADDING_TOP_AND_BOTTOM_LEVER1),
                        itemLayout.getPaddingRight(),
                        DensityUtils.dp2px(context, ITEM_PADDING_TOP_AND_BOTTOM_LEVER1));
            }
        }
    }

    public AppComplianceListAdapter(List<AppComplianceBean> data) {
        this.mAppComplianceBeanList = data;
    }

    @Override
    public int getItemCount() {
        return mAppComplianceBeanList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull AppComplianceListAdapter.ViewHolder holder, final int position) {
        final AppComplianceBean appComplianceBean = mAppComplianceBeanList.get(position);
        holder.appName.setText(appComplianceBean.getAppName());

        // Only the last row hides its divider: with 3 items, position 2 hides it and positions 0
        // and 1 show it. Both branches set visibility because a recycled holder keeps its previous
        // state.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // The listener is read at bind time, so one set afterwards reaches only rows bound later.
        // The callback gets the position captured at bind, not the holder's current position.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(view, position);
                }
            });
        }
    }

    @NonNull
    @Override
    public AppComplianceListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.appcompliance_app_item_layout, parent, false);
        return new AppComplianceListAdapter.ViewHolder(view);
    }
}
