package com.huawei.fastapp;

/**
 * eventlistener of event
 */
public interface EventListener {
    /**
     * method of handling event
     *
     * @param event on event
     * @param code on code
     * @param type on type
     */
    void onEvent(int event, String code, int type);
}
