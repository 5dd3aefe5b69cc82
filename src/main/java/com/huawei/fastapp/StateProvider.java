package com.huawei.fastapp;

public interface StateProvider {
    /**
     * The two state values defined for getState, one and two.
     */
    int STATE_FIRST = 1;
    int STATE_SECOND = 2;

    /**
     * Obtain the current status
     */
    int getState();
}
