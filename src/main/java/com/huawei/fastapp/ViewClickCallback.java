package com.huawei.fastapp;

import android.view.View;

/**
 * A click on the item view at an adapter position (the menu adapters' view holders report it so).
 */
public interface ViewClickCallback {
    void onItemClick(View view, int position);
}
