/*
 * Handles a toggle tap for an item that ToggleResultCallback reported as false: it sends a
 * TYPE_NORMAL event to the adapter, then shows two toasts, the force_stop text and a message
 * formatted with the item's name.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.view.View;
import android.widget.Toast;

import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.R;

/**
 * Click listener for an item's toggle when the callback result is false; also shows a toast naming the app.
 */
public class DisableClickListener implements View.OnClickListener {
    public final ToggleResultCallback callback;

    public DisableClickListener(ToggleResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Uses the holder's current adapter position, read at click time, rather than the position
        // from when the item was bound.
        RecentlyUsageRecordAdapter.dispatchEventOf(callback.adapter, RecentlyUsageRecordAdapter.TYPE_NORMAL,
                callback.viewHolder.getAdapterPosition());

        String closeMessage = RecentlyUsageRecordAdapter.stringOf(callback.adapter, R.string.force_stop);
        AccessibilityHelper.showToast(RecentlyUsageRecordAdapter.contextOf(callback.adapter), closeMessage);

        String name = callback.item.getName();

        // The force_stop_message format receives the item's display name as its single argument.
        String message = RecentlyUsageRecordAdapter.contextOf(callback.adapter).getResources()
                .getString(R.string.force_stop_message, name);
        Toast.makeText(RecentlyUsageRecordAdapter.contextOf(callback.adapter), message, Toast.LENGTH_SHORT).show();
    }
}
