package com.huawei.fastapp;

/**
 * Receives a value with three float components.
 */
public interface Vector3Listener {
    /**
     * @param x x-axis
     * @param y y-axis
     * @param z z-axis
     */
    void accept(float x, float y, float z);
}
