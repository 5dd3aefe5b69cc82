/*
 * Parent that defers to a parent set later, so it can be created before the real parent exists and
 * pointed at it afterwards.
 */
package com.huawei.flexiblelayout.data;

import com.huawei.flexiblelayout.card.FLParent;

class DelegatingParent implements FLParent<FLCardData> {
    private FLParent<FLCardData> parent;

    public void setParent(FLParent<FLCardData> parent) {
        this.parent = parent;
    }

    @Override
    public FLParent<FLCardData> getParent() {
        return parent;
    }

    @Override
    public FLCardData get() {
        // With no parent set yet, get yields null rather than throwing.
        return parent != null ? parent.get() : null;
    }
}
