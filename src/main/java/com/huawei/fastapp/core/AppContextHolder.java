package com.huawei.fastapp.core;

import com.google.common.eventbus.EventBus;

/**
 * App-wide holders shared by the host and the runtimes it carries: the event bus the host posts
 * its events on (for example a service card being recycled); subscribers register on it.
 */
public final class AppContextHolder {
    /**
     * The host's event bus; events are delivered on the posting thread.
     */
    public static final EventBus eventBus = new EventBus("fastapp");

    private AppContextHolder() {
    }
}
