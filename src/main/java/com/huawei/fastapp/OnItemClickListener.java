package com.huawei.fastapp;

import android.view.View;

/**
 * 点击事件监听器
 *
 */
@FunctionalInterface
public interface OnItemClickListener {
    /**
     * on Item CLick
     *
     * @param view 点击view
     * @param position 点击view postion
     */
    void onItemClick(View view, int position);
}
