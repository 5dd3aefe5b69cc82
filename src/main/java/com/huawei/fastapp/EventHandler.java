package com.huawei.fastapp;

/**
 * EventHandler
 *
 */
public interface EventHandler {
    /**
     * handle
     *
     */
    void handle(Event event);
}
