/*
 * Gives read and replace access to a ComponentTouchListener.
 */
package com.huawei.fastapp;

public interface GestureHolder {
    ComponentTouchListener getGesture();

    void setGesture(ComponentTouchListener gesture);
}
