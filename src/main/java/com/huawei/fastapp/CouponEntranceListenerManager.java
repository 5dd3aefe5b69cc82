package com.huawei.fastapp;

/**
 * Holds the one process-wide CouponEntranceListener (the entrance shown with the running game);
 * null until one is set, and each set replaces the previous one.
 */
public final class CouponEntranceListenerManager {
    private static final CouponEntranceListenerManager INSTANCE = new CouponEntranceListenerManager();

    private volatile CouponEntranceListener listener;

    private CouponEntranceListenerManager() {
    }

    public static CouponEntranceListenerManager getInstance() {
        return INSTANCE;
    }

    public CouponEntranceListener getListener() {
        return listener;
    }

    public void setListener(CouponEntranceListener listener) {
        this.listener = listener;
    }
}
