/*
 * Receives the asynchronous answer to whether a recently used app has cached data, and restyles
 * that row's action button to match. It keeps the adapter, view holder and app item it was built
 * with. It passes itself to the click listener it installs, so that listener can reach the same
 * row. A true result sets the clean icon, one label and an OpenClickListener. A false result sets
 * the open icon, another label and a RemoveClickListener.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.widget.Button;

import com.huawei.fastapp.AccessibilityUtil;
import com.huawei.fastapp.ActivityUtil2;
import com.huawei.fastapp.AppInfo8;
import com.huawei.fastapp.DarkModeUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ResultCallback3;

public class UsageIconCallback  implements ResultCallback3<Boolean> {
    public final RecentlyUsageRecordAdapter.ViewHolder holder;
    public final AppInfo8 item;
    public final RecentlyUsageRecordAdapter adapter;

    public UsageIconCallback(RecentlyUsageRecordAdapter alp, RecentlyUsageRecordAdapter.ViewHolder viewHolder,
                             AppInfo8 item) {
        adapter = alp;
        holder = viewHolder;
        this.item = item;
    }

    @Override
    public void onResult(Boolean hasAppCache) {
        // No view is touched once the adapter's activity has finished, because the result may
        // arrive after the screen is gone.
        if (ActivityUtil2.isActivityFinished(RecentlyUsageRecordAdapter.getCheckContext(adapter))) {
            return;
        }
        if (hasAppCache) {
            holder.actionButton.setContentDescription(
                    RecentlyUsageRecordAdapter.getCachedLabel(adapter, R.string.app_management_was_open));
            // The button is exposed to accessibility services with the Button class name, so it is
            // announced as a button.
            AccessibilityUtil.setAccessibilityInfo(holder.actionButton, "", Button.class.getName(), true, false);
            // The dark-mode check picks between the dark and light drawable for the same state.
            int uriResId = (DarkModeUtils.isDarkMode(RecentlyUsageRecordAdapter.getCachedThemeContext(adapter)))
                    ? R.drawable.ic_fast_app_clean_dark
                    : R.drawable.ic_fast_app_clean_light;
            holder.actionButton.setImageResource(uriResId);
            // Each result replaces the layout's earlier listener, so the most recent reply decides
            // what a click does.
            holder.actionLayout.setOnClickListener(new OpenClickListener(this));
        } else {
            holder.actionButton.setContentDescription(
                    RecentlyUsageRecordAdapter.getUncachedLabel(adapter, R.string.app_management_have_cleaned));
            AccessibilityUtil.setAccessibilityInfo(holder.actionButton, "", Button.class.getName(), true, false);
            int uriResId = (DarkModeUtils.isDarkMode(RecentlyUsageRecordAdapter.getUncachedThemeContext(adapter)))
                    ? R.drawable.ic_fast_app_open_dark
                    : R.drawable.ic_fast_app_open_light;

            holder.actionButton.setImageResource(uriResId);
            holder.actionLayout.setOnClickListener(new RemoveClickListener(this));
        }
    }
}
