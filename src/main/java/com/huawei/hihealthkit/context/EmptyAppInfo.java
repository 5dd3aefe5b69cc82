/*
 * Out-of-band data with no fields of its own, marked with tag 3, which sets it apart from
 * QuickAppInfo's tag 1. Its creator reads nothing from the parcel and always returns a fresh empty
 * instance.
 */
package com.huawei.hihealthkit.context;

import android.os.Parcel;
import android.os.Parcelable;

public class EmptyAppInfo extends OutOfBandData {
    public static final Parcelable.Creator<EmptyAppInfo> CREATOR = new Parcelable.Creator<EmptyAppInfo>() {
        @Override // android.os.Parcelable.Creator
        public EmptyAppInfo createFromParcel(Parcel parcel) {
            return new EmptyAppInfo();
        }

        @Override // android.os.Parcelable.Creator
        public EmptyAppInfo[] newArray(int size) {
            return new EmptyAppInfo[size];
        }
    };

    public EmptyAppInfo() {
        this.tag = 3;
    }
}
