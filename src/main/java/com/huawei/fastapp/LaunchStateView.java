package com.huawei.fastapp;

/**
 * A screen that redraws itself when the state of a launch changes.
 */
public interface LaunchStateView {
    void refreshView();
}
