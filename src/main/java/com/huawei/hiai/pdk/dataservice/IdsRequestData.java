/*
 * Parcelable wrapper pairing an IdsMainData payload with its IdsControls. The two are written and
 * read in that order, and both are read with this class's class loader.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

public class IdsRequestData implements Parcelable {
    public static final Parcelable.Creator<IdsRequestData> CREATOR =
        new Parcelable.Creator<IdsRequestData>() {
            @Override
            public IdsRequestData createFromParcel(Parcel source) {
                return new IdsRequestData(source);
            }

            @Override
            public IdsRequestData[] newArray(int size) {
                return new IdsRequestData[size];
            }
        };

    private IdsMainData mIdsMainData;

    private IdsControls mIdsControls;

    public IdsRequestData() {
    }

    /**
     * Must read in writeToParcel's order, main data then controls; a null written by either side
     * is read back as null.
     */
    public IdsRequestData(Parcel source) {
        this.mIdsMainData = (IdsMainData) source.readParcelable(this.getClass().getClassLoader());
        this.mIdsControls = (IdsControls) source.readParcelable(this.getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public IdsControls getIdsControls() {
        return this.mIdsControls;
    }

    public IdsMainData getIdsMainData() {
        return this.mIdsMainData;
    }

    public void setIdsControls(IdsControls idsControls) {
        this.mIdsControls = idsControls;
    }

    public void setIdsMainData(IdsMainData idsMainData) {
        this.mIdsMainData = idsMainData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The payload comes first; the parcel constructor reads it first, so the order cannot
        // change on one side alone.
        dest.writeParcelable(this.mIdsMainData, flags);
        dest.writeParcelable(this.mIdsControls, flags);
    }
}
