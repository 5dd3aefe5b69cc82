package com.baidu.mapcom.search.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Common base of the plane and train ticket infos of a transit route; the subclasses write their
 * own fields after this base part.
 */
public abstract class TransitBaseInfo implements Parcelable {

    public TransitBaseInfo() {
    }

    protected TransitBaseInfo(Parcel input) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
