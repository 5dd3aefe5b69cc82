package com.huawei.fastapp;

/**
 * SwitchState
 */
public interface SwitchState {
    /**
     * STATE_UNSET
     */
    int STATE_UNSET = -1;
    /**
     * STATE_OFF
     */
    int STATE_OFF = 0;
    /**
     * STATE_ON
     */
    int STATE_ON = 1;
}
