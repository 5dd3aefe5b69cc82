/*
 * Base menu-item click listener that drops null items and clicks that come too soon after the last
 * accepted one, and passes the rest to a subclass hook.
 */
package com.huawei.appmarket.framework.filter;

import android.view.MenuItem;

/**
 * 点击事件防抖：两次有效点击时间间隔需大于0.5秒
 */
public abstract class DebouncedMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    //两次点击时间间隔，单位毫秒
    private static final int CLICK_INTERVAL_MS = 500;

    //最后有效点击时间，默认为0，第一次一定可以点击
    private long lastClickTime = 0;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        //检查是否属于无效点击事件
        if (item == null) {
            return false;
        }
        //系统当前时间
        long currentTime = System.currentTimeMillis();
        //未达到防抖时间间隔时无效
        if (currentTime - lastClickTime <= CLICK_INTERVAL_MS) {
            return false;
        }
        //记录有效的点击时间
        lastClickTime = currentTime;

        return onDebouncedMenuItemClick(item);
    }

    /**
     * Called only for accepted clicks, and its result is returned to the menu framework.
     */
    public abstract boolean onDebouncedMenuItemClick(MenuItem item);
}
