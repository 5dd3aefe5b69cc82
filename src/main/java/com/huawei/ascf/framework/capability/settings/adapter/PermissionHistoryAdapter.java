/*
 * Shows a permission history grouped by day, where each row has a date header and a nested list of
 * that day's entries. onBindViewHolder swaps the header for a localized "today" string when the
 * row's date equals the current time formatted by CalendarUtils.formatMonthDay. It then hands the
 * row's entries to a fresh PermissionHistoryDetailAdapter. The nested list uses a layout manager
 * that refuses vertical scrolling, so only the outer list scrolls.
 */
package com.huawei.ascf.framework.capability.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CalendarUtils;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.framework.app.page.view.AscfRecyclerView;
import com.huawei.ascf.framework.capability.settings.entity.PermissionHistoryEntity;

import java.util.List;

/**
 * 隐私管理历史记录适配器。
 */
public class PermissionHistoryAdapter extends RecyclerView.Adapter<PermissionHistoryAdapter.ViewHolder> {
    private final Context context;
    /**
     * Replaced as a whole by setHistoryEntities; the item count and binding always read whichever
     * list is current.
     */
    private List<PermissionHistoryEntity> historyEntities;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public PermissionHistoryAdapter(Context context, List<PermissionHistoryEntity> historyEntities) {
        this.context = context;
        this.historyEntities = historyEntities;
    }

    /**
     * Only swaps the reference, and RecyclerView redraws only after the caller issues a notify
     * call on this adapter.
     */
    public void setHistoryEntities(List<PermissionHistoryEntity> historyEntities) {
        this.historyEntities = historyEntities;
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(historyEntities);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_privacy_setting_permission_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getOrNull guards against a position that no longer matches the list; such a row is
        // logged and its views are left untouched.
        PermissionHistoryEntity permissionHistoryEntity = CollectionUtil.getOrNull(historyEntities, position);
        if (permissionHistoryEntity == null) {
            AscfTrace.e("PermissionHistoryAdapter",
                    "onBindViewHolder ,but permissionHistoryEntity is null.", false);
            return;
        }
        // The comparison is plain string equality, so an entity date counts as today only when it
        // was produced in the same month-day format.
        String today = CalendarUtils.formatMonthDay(System.currentTimeMillis());
        boolean isToday = today.equals(permissionHistoryEntity.getDate());
        holder.dateView.setText(isToday ? context.getString(R.string.privacy_setting_permission_history_today)
                : permissionHistoryEntity.getDate());
        // A new detail adapter and layout manager are created on every bind, so a recycled row
        // never keeps the previous day's entries.
        PermissionHistoryDetailAdapter historyDetailAdapter = new PermissionHistoryDetailAdapter(context,
                permissionHistoryEntity.getPermHistoryEntities());
        holder.detailList.setLayoutManager(createLayoutManager());
        holder.detailList.setAdapter(historyDetailAdapter);
    }

    /**
     * Disabling vertical scrolling lets the inner list lay out all its items and leaves drag
     * gestures to the outer list.
     */
    private LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView dateView;
        private final AscfRecyclerView detailList;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.date);
            detailList = itemView.findViewById(R.id.detail_list);
        }
    }
}
