/*
 * Receives the LoopThread passed along with a scroll event.
 */
package com.huawei.fastapp;

public interface ScrollEventListener {
    void onScrollEvent(LoopThread loopThread);
}
