package com.huawei.hms.kit.awareness.barrier.internal.parcel;

import android.os.Parcelable;

/**
 * Barrier data is transmitted through this parcel
 */
public abstract class BarrierParcelable implements Parcelable {
    /**
     * Abstract base; subclasses supply the Parcelable methods and decide validity through isValid.
     */
    protected BarrierParcelable() {
    }

    /**
     * Check whether it is valid
     *
     * @return true means it is valid, otherwise means invalid
     */
    public abstract boolean isValid();
}
