package com.huawei.fastapp;

/**
 * The state of a refresh2 header or footer: idle, dragged by the finger, settling back after the
 * release, or refreshing.
 */
public enum RefreshState {
    IDLE,
    DRAGGING,
    SETTLING,
    REFRESHING
}
