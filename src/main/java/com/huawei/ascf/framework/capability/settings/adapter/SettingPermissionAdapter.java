/*
 * Lists an app's permission settings, one row per PermissionEntity, each showing a title and the
 * current grant status. Tapping a row opens PermissionDetailActivity with the entity, app info and
 * user id. A row whose entity carries a list of PermEntity becomes one location row, with its
 * status picked from the background, precise and fuzzy location scopes; otherwise the row's single
 * PermEntity supplies the title and status. The status text sits beside the title and moves to a
 * second line after layout if the two would overlap.
 */
package com.huawei.ascf.framework.capability.settings.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ascf.common.db.permission.ApplyResult;
import com.huawei.ascf.common.db.permission.PermEntity;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.UIUtil;
import com.huawei.ascf.framework.capability.settings.SettingsUtils;
import com.huawei.ascf.framework.capability.settings.activity.PermissionDetailActivity;
import com.huawei.ascf.framework.capability.settings.entity.AppInfo;
import com.huawei.ascf.framework.capability.settings.entity.PermissionEntity;
import com.huawei.ascf.framework.control.container.ActivityProxyHelper;

import java.util.List;

/**
 * 隐私管理权限适配器。
 */
public class SettingPermissionAdapter extends RecyclerView.Adapter<SettingPermissionAdapter.ViewHolder> {
    private final Context context;
    /**
     * Passed unchanged to the detail screen together with appInfo.
     */
    private final String userId;
    private final AppInfo appInfo;
    /**
     * Swapped by setEntities without any notify call, so callers must notify the adapter
     * themselves.
     */
    private List<PermissionEntity> entities;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public SettingPermissionAdapter(Context context, List<PermissionEntity> entities, AppInfo appInfo, String userId) {
        this.context = context;
        this.entities = entities;
        this.appInfo = appInfo;
        this.userId = userId;
    }

    public void setEntities(List<PermissionEntity> entities) {
        this.entities = entities;
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(entities);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_privacy_setting_permission, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PermissionEntity permEntity = CollectionUtil.getOrNull(entities, position);
        if (permEntity == null) {
            AscfTrace.e("SettingPermissionAdapter",
                    "onBindViewHolder ,but permEntity is null.", false);
            return;
        }
        // The listener captures this position's entity, so rebinding a recycled holder replaces it
        // with the current one.
        holder.container.setOnClickListener(v -> openDetail(permEntity, v));
        // The last row hides its divider; the else branch restores it because the holder may have
        // been the last row before.
        if (position == entities.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // The PermEntity list takes priority: when it is non-empty the row is the merged location
        // row, and the single entity is read only when the list is empty and the single entity is
        // set.
        if (!CollectionUtil.isEmpty(permEntity.getPermEntities()) || permEntity.getPermEntity() == null) {
            if (!CollectionUtil.isEmpty(permEntity.getPermEntities())) {
                PermEntity fuzzyLocEntity = null;
                PermEntity locEntity = null;
                PermEntity locBackgroundEntity = null;
                // If a scope appears more than once in the list, the last match wins.
                for (PermEntity entity : permEntity.getPermEntities()) {
                    if ("scope.userFuzzyLocation".equals(entity.permission)) {
                        fuzzyLocEntity = entity;
                    }
                    if ("scope.userLocation".equals(entity.permission)) {
                        locEntity = entity;
                    }
                    if ("scope.userLocationBackground".equals(entity.permission)) {
                        locBackgroundEntity = entity;
                    }
                }
                holder.titleView.setText(R.string.privacy_setting_permission_location);
                // Status priority: an allowed background location shows the background label;
                // otherwise a precise-location result other than deny is shown; otherwise the
                // fuzzy result. Example: background denied and precise allowed gives the precise
                // entry's result name, while background and precise both denied falls through to
                // the fuzzy result.
                if (locBackgroundEntity != null &&
                        locBackgroundEntity.applyResult.equals(ApplyResult.ALLOW.getValue())) {
                    String statusString = context.getString(R.string.privacy_setting_result_background_location);
                    bindPermissionStatus(holder.titleView, holder.statusView, holder.subStatusView, statusString);
                } else if (locEntity != null &&
                        !locEntity.applyResult.equals(ApplyResult.DENY.getValue())) {
                    bindPermissionStatus(holder.titleView, holder.statusView, holder.subStatusView,
                            SettingsUtils.resultNames.get(locEntity.applyResult));
                } else if (fuzzyLocEntity != null) {
                    bindPermissionStatus(holder.titleView, holder.statusView, holder.subStatusView,
                            SettingsUtils.resultNames.get(fuzzyLocEntity.applyResult));
                }
            }
        } else {
            holder.titleView.setText(SettingsUtils.scopeNames.get(permEntity.getPermEntity().permission));
            holder.statusView.setText(SettingsUtils.resultNames.get(permEntity.getPermEntity().applyResult));
            bindPermissionStatus(holder.titleView, holder.statusView, holder.subStatusView,
                    SettingsUtils.resultNames.get(permEntity.getPermEntity().applyResult));
        }
    }

    private void openDetail(PermissionEntity entity, View view) {
        // ActivityProxyHelper may return null, and in that case the tap starts nothing.
        Intent intent = ActivityProxyHelper.newIntent(context, PermissionDetailActivity.class);
        if (intent == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // PermissionEntity implements Serializable, which is what lets the whole row be stored in
        // the Bundle under "perEntity".
        bundle.putSerializable("perEntity", entity);
        intent.putExtras(bundle);
        intent.putExtra("extra_app_info", appInfo);
        intent.putExtra("extra_user_id", userId);
        context.startActivity(intent);
    }

    /**
     * 绑定权限状态
     *
     * @param titleView 权限标题view
     * @param statusView 权限状态view
     * @param subStatusView 权限子状态view
     * @param statusString 权限状态
     */
    public void bindPermissionStatus(TextView titleView, TextView statusView,
        TextView subStatusView, String statusString) {
        // Both views get the same text. Visibility is first reset to the one-line layout because a
        // recycled holder may still show the two-line layout from an earlier row.
        statusView.setText(statusString);
        subStatusView.setText(statusString);
        statusView.setVisibility(View.VISIBLE);
        subStatusView.setVisibility(View.GONE);
        // Overlap can only be measured after the views are laid out, so the check waits for the
        // next global layout pass. The listener removes itself, so it runs once per bind.
        titleView.getViewTreeObserver().
            addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    updateTextVisibility(titleView, statusView, subStatusView);
                }
            });
    }

    /**
     * 更新TextView是否可见
     *
     * @param titleView 权限标题view
     * @param statusView 权限状态view
     * @param subStatusView 权限子状态view
     */
    private static void updateTextVisibility(TextView titleView, TextView statusView, TextView subStatusView) {
        // Only switches to the second-line status and never back, which is why
        // bindPermissionStatus resets visibility before registering the listener.
        if (UIUtil.isViewOverlapping(titleView, statusView)) {
            statusView.setVisibility(View.GONE);
            subStatusView.setVisibility(View.VISIBLE);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout container;
        private final TextView titleView;
        private final TextView statusView;
        private final TextView subStatusView;
        private final View divider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.permission_container);
            titleView = itemView.findViewById(R.id.permission_title);
            statusView = itemView.findViewById(R.id.permission_status);
            subStatusView = itemView.findViewById(R.id.permission_substatus);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
