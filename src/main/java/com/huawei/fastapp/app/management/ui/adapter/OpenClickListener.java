/*
 * Click handler for a usage row's action area. It forwards an open action for the row to the
 * adapter, then reads a tip string through the adapter and announces it for accessibility.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.view.View;

import com.huawei.fastapp.AccessibilityUtil;
import com.huawei.fastapp.R;

public class OpenClickListener implements View.OnClickListener {
    public final UsageIconCallback callback;

    public OpenClickListener(UsageIconCallback usageIconCallback) {
        callback = usageIconCallback;
    }

    @Override
    public void onClick(View view) {
        // The position is read at click time rather than bind time, so it matches the row's
        // current place in the list.
        RecentlyUsageRecordAdapter.dispatchOpenAction(callback.adapter, RecentlyUsageRecordAdapter.ACTION_OPEN,
                callback.holder.getAdapterPosition(), new Object[0]);
        String tip = RecentlyUsageRecordAdapter.getOpenToast(callback.adapter,
                R.string.app_management_open_quickapp_tip);
        AccessibilityUtil.announce(RecentlyUsageRecordAdapter.getOpenContext(callback.adapter), tip);
    }
}
