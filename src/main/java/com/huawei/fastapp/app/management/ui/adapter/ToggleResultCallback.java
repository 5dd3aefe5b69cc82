/*
 * Receives whether an item's app exists and updates that row's toggle. True sets the force_stop
 * description, a right arrow icon, and EnableClickListener; false sets force_start, a stop icon,
 * and DisableClickListener. Both listeners keep this callback to reach the adapter, the holder and
 * the item. Each branch picks a mirrored drawable for right-to-left layouts.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.widget.Button;

import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.R;
import com.huawei.fastapp.LayoutDirectionUtils;
import com.huawei.fastapp.ResultCallback;

/**
 * Callback that updates the toggle button of an item once its state is known.
 */
public class ToggleResultCallback implements ResultCallback<Boolean> {
    public final RecentlyUsageRecordAdapter adapter;

    public final RecentlyUsageRecordAdapter.ViewHolder viewHolder;

    public final InstalledAppItem item;

    public ToggleResultCallback(
            RecentlyUsageRecordAdapter adapter, RecentlyUsageRecordAdapter.ViewHolder viewHolder, InstalledAppItem item) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.item = item;
    }

    @Override
    public void onResult(Boolean result) {
        // Nothing is changed once the adapter's context is no longer a valid activity.
        if (AppDetailNavigator.isActivityInvalid(RecentlyUsageRecordAdapter.contextOf(adapter))) {
            return;
        }

        // The Boolean is unboxed here, so the caller must pass a non-null result.
        if (result) {
            viewHolder.actionButton.setContentDescription(
                    RecentlyUsageRecordAdapter.stringOf(adapter, R.string.force_stop));
            // Both branches report the action button to accessibility services as a Button with an
            // empty extra description.
            AccessibilityHelper.setAccessibilityInfo(viewHolder.actionButton,
                    "",
                    Button.class.getName(),
                    true, false);
            // Right-to-left layouts use a_agk_ic_right, and left-to-right layouts use
            // a_agk_ic_right_enable.
            int imageResId = LayoutDirectionUtils.isRtl(RecentlyUsageRecordAdapter.contextOf(adapter))
                    ? R.drawable.a_agk_ic_right : R.drawable.a_agk_ic_right_enable;
            viewHolder.actionButton.setImageResource(imageResId);
            // The listener is set on the whole toggle layout, not only on the image, so the entire
            // area responds to taps.
            viewHolder.toggleLayout.setOnClickListener(new EnableClickListener(this));
        } else {
            viewHolder.actionButton.setContentDescription(
                    RecentlyUsageRecordAdapter.stringOf(adapter, R.string.force_start));
            AccessibilityHelper.setAccessibilityInfo(viewHolder.actionButton,
                    "",
                    Button.class.getName(),
                    true, false);
            int imageResId = LayoutDirectionUtils.isRtl(RecentlyUsageRecordAdapter.contextOf(adapter))
                    ? R.drawable.ic_recently_stop_rtl : R.drawable.ic_recently_stop;
            viewHolder.actionButton.setImageResource(imageResId);
            viewHolder.toggleLayout.setOnClickListener(new DisableClickListener(this));
        }
    }
}
