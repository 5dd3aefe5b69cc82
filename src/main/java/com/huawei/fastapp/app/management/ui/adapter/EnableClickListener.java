/*
 * Handles a toggle tap for an item that ToggleResultCallback reported as true, by sending a
 * TYPE_DISABLED event with the holder's current adapter position and announcing the notopen text
 * through AccessibilityHelper.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.view.View;

import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.R;

/**
 * Click listener for an item's toggle when the callback result is true.
 */
public class EnableClickListener implements View.OnClickListener {
    public final ToggleResultCallback callback;

    public EnableClickListener(ToggleResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        RecentlyUsageRecordAdapter.dispatchEventOf(callback.adapter, RecentlyUsageRecordAdapter.TYPE_DISABLED,
                callback.viewHolder.getAdapterPosition());

        String openMessage = RecentlyUsageRecordAdapter.stringOf(callback.adapter, R.string.notopen);
        AccessibilityHelper.showToast(RecentlyUsageRecordAdapter.contextOf(callback.adapter), openMessage);
    }
}
