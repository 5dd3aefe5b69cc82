/*
 * Binds usage records to rows showing an app name and icon. Rows are spaced with start and end
 * margins so that only the first and last rows carry the outer edge padding. Margins are
 * recomputed on each bind, since a recycled row may have moved from an edge to the middle.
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

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.DensityUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.base.adapter.BaseRecyclerViewAdapter;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.AppHistoryManager;
import com.huawei.fastapp.utils.IntentUtils;

public class FragMineUsageRecordAdapter
        extends BaseRecyclerViewAdapter<InstalledAppItem, FragMineUsageRecordAdapter.UsageAppViewHolder> {

    /**
     * Outer padding from the padding_l dimension, used at the first row's start and the last row's
     * end.
     */
    private int edgePadding;

    /**
     * Gap of 20 dp placed before every row but the first.
     */
    private int itemSpacing;

    public FragMineUsageRecordAdapter(Context context) {
        super(context);
        edgePadding = (int) context.getResources().getDimension(R.dimen.padding_l);
        itemSpacing = DensityUtils.dpToPx(this.context, 20);
    }

    @Override
    public void onBindViewHolder(UsageAppViewHolder holder, int i) {
        super.onBindViewHolder(holder, i);

        InstalledAppItem dbRecord = getItem(i);
        holder.nameText.setText(dbRecord.getName());

        // Icons load only when the context is an activity; otherwise the icon view is left as it
        // was.
        if (context instanceof Activity) {
            AppHistoryManager.getInstance().loadAppIcon((Activity) context, dbRecord, holder.iconView);
        }

        int left;
        int right;
        // For three rows, row 0 gets start edgePadding plus the start offset and end 0. Row 1 gets
        // start 20 dp and end 0. Row 2 gets start 20 dp and end edgePadding plus the start offset.
        // A single row gets the edge margin on both sides.
        if (i == 0) {
            left = edgePadding + ScreenUiHelper.getLayoutPaddingOffsetStart(context);
        } else {
            left = itemSpacing;
        }

        if (i == dataList.size() - 1) {
            right = edgePadding + ScreenUiHelper.getLayoutPaddingOffsetStart(context);
        } else {
            right = 0;
        }

        // The existing layout params are edited and set back so the new margins take effect.
        RecyclerView.LayoutParams layoutParams =
                IntentUtils.safeCast(holder.rootLayout.getLayoutParams(),
                        RecyclerView.LayoutParams.class, false);
        layoutParams.setMarginStart(left);
        layoutParams.setMarginEnd(right);
        holder.rootLayout.setLayoutParams(layoutParams);
    }

    @Override
    public UsageAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.list_usage_apps, parent, false);
        return new UsageAppViewHolder(view);
    }

    static class UsageAppViewHolder
            extends RecyclerView.ViewHolder {

        LinearLayout rootLayout;

        ImageView iconView;

        TextView nameText;

        private UsageAppViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.llRoot);
            iconView = itemView.findViewById(R.id.ivIcon);
            nameText = itemView.findViewById(R.id.tvName);
        }
    }
}
