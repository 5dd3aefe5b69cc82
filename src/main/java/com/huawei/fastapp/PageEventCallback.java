package com.huawei.fastapp;

/**
 * PageEventCallback with PageComponent, ResourceDescriptor.
 */
public interface PageEventCallback extends PageComponent, ResourceDescriptor {
    /**
     * Dispatches an event.
     *
     * @param eventName event name
     */
    void dispatchEvent(String eventName);
}
