package com.huawei.fastapp;

/**
 * Told when the running game reports a change of its game-controller devices.
 */
public interface GameControllerListener {
    void onControllerChanged();
}
