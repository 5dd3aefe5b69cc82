/*
 * Carries a method name and a Parcelable payload across a binder. The class writes the two in a
 * fixed order and reads them back in that same order through CREATOR.
 */
package com.huawei.appmarket.framework.coreservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What crosses the binder to and from the core service: the method a request names and the
 * request or response itself.
 */
public class DataHolder implements Parcelable {
    public static final Parcelable.Creator<DataHolder> CREATOR = new Parcelable.Creator<DataHolder>() {
        @Override
        public DataHolder createFromParcel(Parcel parcel) {
            // The reads follow the order of writeToParcel: the string first, then the payload. The
            // class loader lets the payload's own class be found.
            return new DataHolder(parcel.readString(), parcel.readParcelable(DataHolder.class.getClassLoader()));
        }

        @Override
        public DataHolder[] newArray(int size) {
            return new DataHolder[size];
        }
    };

    private final String method;
    private final Parcelable data;

    public DataHolder(String method, Parcelable data) {
        this.method = method;
        this.data = data;
    }

    public Parcelable getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(method);
        // The parcel records the payload's class name so that the reader can rebuild it.
        parcel.writeParcelable(data, flags);
    }
}
