/*
 * Wraps a single int as a BarrierParcelable: writeToParcel writes the int, and CREATOR rebuilds an
 * instance by reading it back through the private Parcel constructor.
 */
package com.huawei.hms.kit.awareness.barrier.internal.parcel;

import android.os.Parcel;

/**
 * int value of the parcel encapsulation
 */
public class BarrierIntParcel extends BarrierParcelable {
    public static final Creator<BarrierIntParcel> CREATOR = new Creator<BarrierIntParcel>() {
        @Override
        public BarrierIntParcel createFromParcel(Parcel parcel) {
            return parseParcel(parcel);
        }

        public BarrierIntParcel parseParcel(Parcel parcel) {
            return new BarrierIntParcel(parcel);
        }

        @Override
        public BarrierIntParcel[] newArray(int size) {
            return newArrayOf(size);
        }

        public BarrierIntParcel[] newArrayOf(int size) {
            return new BarrierIntParcel[size];
        }
    };

    private final int value;

    /**
     * Constructor
     *
     * @param value int value
     */
    public BarrierIntParcel(int value) {
        this.value = value;
    }

    private BarrierIntParcel(Parcel parcel) {
        // Reads exactly the one int that writeToParcel writes, so any added field must be written
        // and read in the same order.
        this.value = parcel.readInt();
    }

    /**
     * Get int value
     *
     * @return int value
     */
    public int getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object otherObject) {
        // Because hashCode returns the wrapped int, this compares values, so two instances holding
        // 5 are equal.
        return otherObject == this || (otherObject instanceof BarrierIntParcel && otherObject.hashCode() == this.hashCode());
    }

    @Override
    public boolean isValid() {
        // Any int counts as valid, so no wrapped value is rejected.
        return true;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(value);
    }
}
