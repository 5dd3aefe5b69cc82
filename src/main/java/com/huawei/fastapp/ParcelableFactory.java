package com.huawei.fastapp;

import android.os.Parcel;

public interface ParcelableFactory<T> {

    /**
     * Create T by Parcel
     *
     * @param parcel Parcel
     * @return T.
     */
    T createFromParcel(Parcel parcel);

}
