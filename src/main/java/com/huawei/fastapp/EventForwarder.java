/*
 * Forwards RunnableTask events to one EventDispatcher2, which is created on the first dispatch
 * call and reused for every later call.
 */
package com.huawei.fastapp;

public final class EventForwarder {
    public EventDispatcher2 dispatcher;

    public EventForwarder() {
    }

    public void dispatch(RunnableTask event) {
        if (dispatcher == null) {
            dispatcher = new EventDispatcher2();
        }
        dispatcher.dispatch(event);
    }
}
