/*
 * Click handler for a usage row's action area. It forwards a remove action for the row's current
 * position to the adapter, announces a spoken tip, then shows a short toast naming the app. All
 * contexts and labels come from static helpers on the adapter held by the shared callback.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.view.View;
import android.widget.Toast;

import com.huawei.fastapp.AccessibilityUtil;
import com.huawei.fastapp.R;

public class RemoveClickListener  implements View.OnClickListener {
    public final UsageIconCallback callback;

    public RemoveClickListener(UsageIconCallback usageIconCallback) {
        callback = usageIconCallback;
    }

    @Override
    public void onClick(View view) {
        RecentlyUsageRecordAdapter.dispatchRemoveAction(callback.adapter, RecentlyUsageRecordAdapter.ACTION_REMOVE,
                callback.holder.getAdapterPosition(), new Object[0]);
        String tip = RecentlyUsageRecordAdapter.getRemoveLabel(callback.adapter, R.string.app_management_was_open);
        AccessibilityUtil.announce(RecentlyUsageRecordAdapter.getRemoveContext(callback.adapter), tip);
        // The app name comes from the item captured by the callback when it was built, and fills
        // the argument of the formatted toast string.
        String appName = callback.item.getAppName();
        Toast.makeText(RecentlyUsageRecordAdapter.getToastContext(callback.adapter), RecentlyUsageRecordAdapter.getResourceContext(callback.adapter).getResources()
                .getString(R.string.app_management_quickapp_have_cleaned, appName), Toast.LENGTH_SHORT).show();
    }
}
