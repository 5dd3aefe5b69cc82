/*
 * Carries a list of IdsRequestData so the whole batch can cross a process boundary as one
 * Parcelable. appendIdsRequestData grows the list, and the Parcel constructor rebuilds it from
 * what writeToParcel wrote.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * For ids ddk
 */
public class IdsRequestDataBatch implements Parcelable {
    private static final String TAG = IdsRequestDataBatch.class.getSimpleName();
    public static final Creator<IdsRequestDataBatch> CREATOR = new Creator<IdsRequestDataBatch>() {
        @Override
        public IdsRequestDataBatch createFromParcel(Parcel in) {
            return new IdsRequestDataBatch(in);
        }

        @Override
        public IdsRequestDataBatch[] newArray(int size) {
            return new IdsRequestDataBatch[size];
        }
    };
    /**
     * IdsRequestDataList
     */
    private List<IdsRequestData> mIdsRequestDataList = new ArrayList<>();

    public IdsRequestDataBatch() {
        // default constructor
    }

    public IdsRequestDataBatch(Parcel in) {
        // Reads the list written by writeList, resolving element classes through this class's
        // loader, so that loader must be able to see every element type.
        mIdsRequestDataList = in.readArrayList(getClass().getClassLoader());
    }

    public void appendIdsRequestData(IdsRequestData idsRequestData) {
        // Needs a non-null list, since it adds to whatever list the setter last installed.
        mIdsRequestDataList.add(idsRequestData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<IdsRequestData> getIdsRequestDataList() {
        return mIdsRequestDataList;
    }

    public void setIdsRequestDataList(List<IdsRequestData> idsRequestDataList) {
        mIdsRequestDataList = idsRequestDataList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mIdsRequestDataList);
    }
}
