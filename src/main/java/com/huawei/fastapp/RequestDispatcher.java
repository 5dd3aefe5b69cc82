package com.huawei.fastapp;

import com.huawei.appmarket.framework.coreservice.Status;

/**
 * Calls to the app market's core service are dispatched through the client's connector
 * (ResultCallback2.deliver); their outcome comes back through a {@link Callback}.
 */
public final class RequestDispatcher {
    private RequestDispatcher() {
    }

    public interface Callback {
        void onResult(Status<?> status);
    }
}
