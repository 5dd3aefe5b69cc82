/*
 * An immutable parcelable answer. The parcel order is code, then description, then the string
 * list, and the Parcel constructor must read them back in that same order.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The data service's answer: a result code (0 is success), a description and the result rows.
 */
public class IdsCommonResponseData implements Parcelable {
    public static final Creator<IdsCommonResponseData> CREATOR = new Creator<IdsCommonResponseData>() {
        @Override
        public IdsCommonResponseData createFromParcel(Parcel source) {
            return new IdsCommonResponseData(source);
        }

        @Override
        public IdsCommonResponseData[] newArray(int size) {
            return new IdsCommonResponseData[size];
        }
    };

    private final int mRetCode;

    private final String mDescription;

    private final List<String> mResultList;

    /**
     * The list is stored as passed, not copied, and getResultList hands out that same list, so
     * changes by either side show in both.
     */
    public IdsCommonResponseData(int retCode, String description, List<String> resultList) {
        mRetCode = retCode;
        mDescription = description;
        mResultList = resultList;
    }

    protected IdsCommonResponseData(Parcel source) {
        mRetCode = source.readInt();
        mDescription = source.readString();
        // readStringList fills an existing list, so an empty one is created first. An unparcelled
        // object therefore always has a non-null, possibly empty, list.
        mResultList = new ArrayList<>();
        source.readStringList(mResultList);
    }

    public int getRetCode() {
        return mRetCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public List<String> getResultList() {
        return mResultList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: int, string, then string list.
        dest.writeInt(mRetCode);
        dest.writeString(mDescription);
        dest.writeStringList(mResultList);
    }
}
