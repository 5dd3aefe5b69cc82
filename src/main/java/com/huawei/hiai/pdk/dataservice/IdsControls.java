/*
 * Carries a request's control values as one Bundle across a parcel. writeToParcel writes the
 * bundle, and CREATOR rebuilds the object from it through the parcel constructor, so both sides
 * must keep this single-bundle layout.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The controls of a data service request (paging, ordering and the like), kept as a bundle of named values.
 */
public class IdsControls implements Parcelable {
    public static final Creator<IdsControls> CREATOR = new Creator<IdsControls>() {
        @Override
        public IdsControls createFromParcel(Parcel source) {
            return new IdsControls(source);
        }

        @Override
        public IdsControls[] newArray(int size) {
            return new IdsControls[size];
        }
    };

    private final Bundle mControls;

    public IdsControls() {
        mControls = new Bundle();
    }

    protected IdsControls(Parcel source) {
        Bundle bundle = source.readBundle(getClass().getClassLoader());
        // A parcel that holds a null bundle still gives an empty one, so getControls never returns
        // null.
        mControls = bundle == null ? new Bundle() : bundle;
    }

    public Bundle getControls() {
        return mControls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(mControls);
    }
}
