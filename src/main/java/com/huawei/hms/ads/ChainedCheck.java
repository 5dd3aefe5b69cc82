/*
 * Base link of a chain of boolean checks; checkNext defers to the next link and gives false when
 * none is set.
 */
package com.huawei.hms.ads;

public abstract class ChainedCheck {
    private ChainedCheck next = null;
    public abstract boolean check();

    public void setNext(ChainedCheck next) {
        this.next = next;
    }

    public boolean checkNext() {
        if (next != null) {
            return next.check();
        } else {
            return false;
        }
    }
}
