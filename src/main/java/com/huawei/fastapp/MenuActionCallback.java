package com.huawei.fastapp;

/**
 * What the open union menu does for others while it shows: hide an item's badge, play its
 * shortcut animation.
 */
public interface MenuActionCallback {
    void onHideBadge(int position);

    void onPlayAnimation();
}
