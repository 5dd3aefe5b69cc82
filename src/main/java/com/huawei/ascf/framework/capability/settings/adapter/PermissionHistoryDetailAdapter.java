/*
 * Fills the nested list for one day of history: each row shows the request time, the permission's
 * display name looked up in SettingsUtils.scopeNames, and a pluralized count of requests. A
 * BallWithDualDashedLinesView draws a timeline marker whose top and bottom connector lines depend
 * on the row's position. This lets the markers of consecutive rows join into one line.
 */
package com.huawei.ascf.framework.capability.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ascf.common.db.permission.PermHistoryEntity;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CalendarUtils;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.framework.capability.settings.SettingsUtils;
import com.huawei.ascf.framework.capability.settings.activity.BallWithDualDashedLinesView;

import java.util.List;

public class PermissionHistoryDetailAdapter extends RecyclerView.Adapter<PermissionHistoryDetailAdapter.ViewHolder> {
    private final Context context;
    /**
     * Set only in the constructor; the parent adapter builds a new instance for each day row.
     */
    private List<PermHistoryEntity> historyEntities;

    public PermissionHistoryDetailAdapter(Context context, List<PermHistoryEntity> historyEntities) {
        this.context = context;
        this.historyEntities = historyEntities;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_privacy_setting_permission_history_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(historyEntities);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PermHistoryEntity permHistoryEntity = CollectionUtil.getOrNull(historyEntities, position);
        if (permHistoryEntity == null) {
            AscfTrace.e("PermissionHistoryDetailAdapter",
                    "onBindViewHolder ,but permHistoryEntity is null.", false);
            return;
        }
        holder.timeView.setText(CalendarUtils.formatTime(permHistoryEntity.getRequestTime()));
        // The map is keyed by the permission scope string stored on the entity.
        holder.permissionView.setText(SettingsUtils.scopeNames.get(permHistoryEntity.permission));
        // The count is passed twice, once to choose the plural form and once as the format
        // argument, so counts of 1 and 3 can get different wording, each with its number filled
        // in.
        holder.timesView.setText(context.getResources().getQuantityString(R.plurals.times,
            permHistoryEntity.getTimes(), permHistoryEntity.getTimes()));
        // Line rules: a lone entry gets no lines. In a list of three, position 0 draws only the
        // bottom line, position 2 only the top, and position 1 both, so the line starts at the
        // first ball and ends at the last. Both flags are set in every case because holders are
        // recycled between positions.
        if (historyEntities.size() == 1) {
            holder.ballView.setDrawTopLine(false);
            holder.ballView.setDrawBottomLine(false);
            return;
        }
        if (historyEntities.size() > 1) {
            if (position == 0) {
                holder.ballView.setDrawTopLine(false);
                holder.ballView.setDrawBottomLine(true);
                return;
            }
            if (position == historyEntities.size() - 1) {
                holder.ballView.setDrawTopLine(true);
                holder.ballView.setDrawBottomLine(false);
                return;
            }
            holder.ballView.setDrawTopLine(true);
            holder.ballView.setDrawBottomLine(true);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView timeView;
        private final TextView permissionView;
        private final TextView timesView;
        private final BallWithDualDashedLinesView ballView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.time);
            permissionView = itemView.findViewById(R.id.permission);
            timesView = itemView.findViewById(R.id.times);
            ballView = itemView.findViewById(R.id.ball_view);
        }
    }
}
