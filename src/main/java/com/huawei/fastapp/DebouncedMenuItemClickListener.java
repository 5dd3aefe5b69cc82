/*
 * Filters menu item clicks: onItemClicked runs only when more than MIN_CLICK_INTERVAL milliseconds
 * have passed since the last accepted click, and rejected or null-item clicks return false.
 */
package com.huawei.fastapp;

import android.view.MenuItem;

/**
 * DebouncedMenuItemClickListener.
 */
public abstract class DebouncedMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    /**
     * valid click interval.
     */
    public static final int MIN_CLICK_INTERVAL = 500;

    public long lastClickTime = 0;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item == null) {
            return false;
        }

        long currentTimeStamp = System.currentTimeMillis();
        // Only accepted clicks move lastClickTime, so of clicks at t, t+300 and t+600 ms the first
        // and third are accepted.
        if (currentTimeStamp - lastClickTime > MIN_CLICK_INTERVAL) {
            lastClickTime = currentTimeStamp;
            return onItemClicked(item);
        }
        return false;
    }

    public abstract boolean onItemClicked(MenuItem item);
}
