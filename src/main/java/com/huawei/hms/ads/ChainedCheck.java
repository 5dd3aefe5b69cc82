package com.huawei.hms.ads;

public abstract class ChainedCheck {
    private ChainedCheck next = null;
    public abstract boolean check();

    /**
     * Hands off to the next check. With no next check, the chain fails by returning false.
     */
    public boolean checkNext() {
        if (next != null) {
            return next.check();
        } else {
            return false;
        }
    }
}
