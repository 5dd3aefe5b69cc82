package com.huawei.fastapp;

/**
 * EventCallback
 *
 */
public interface EventCallback {

    /**
     * onEvent
     *
     * @param eventCode   eventCode
     * @param requestCode requestCode
     * @param event       event
     */
    void onEvent(int eventCode, int requestCode, Object... event);
}
