/*
 * Holds one response and moves it through a Parcel: a return code, a description, a data type and
 * a list of IdsMainData.IdsDataValues. writeToParcel and the Parcel constructor must handle the
 * same four fields in the same order.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * For ids ddk
 */
public class IdsResponseData implements Parcelable {
    private static final String TAG = IdsResponseData.class.getSimpleName();
    public static final Creator<IdsResponseData> CREATOR = new Creator<IdsResponseData>() {
        @Override
        public IdsResponseData createFromParcel(Parcel in) {
            return new IdsResponseData(in);
        }

        @Override
        public IdsResponseData[] newArray(int size) {
            return new IdsResponseData[size];
        }
    };
    /**
     * response description
     */
    private String mDescription;
    /**
     * response return code
     */
    private int mRetCode;
    /**
     * data type
     */
    private String mDataType;
    /**
     * ids data value
     */
    private List<IdsMainData.IdsDataValues> mIdsDataValues = new ArrayList<>();

    public IdsResponseData() {
        // default constructor
    }

    public IdsResponseData(Parcel in) {
        // Reads in the order writeToParcel writes: data type, return code, description, then the
        // typed list. Reordering either side misreads every later field.
        mDataType = in.readString();
        mRetCode = in.readInt();
        mDescription = in.readString();
        // Uses the element CREATOR, so elements are rebuilt without any class name stored in the
        // parcel. A list written as null comes back as null instead of empty.
        mIdsDataValues = in.createTypedArrayList(IdsMainData.IdsDataValues.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDataType() {
        return mDataType;
    }

    public String getDescription() {
        return mDescription;
    }

    public List<IdsMainData.IdsDataValues> getIdsDataValues() {
        return mIdsDataValues;
    }

    public int getRetCode() {
        return mRetCode;
    }

    public void setDataType(String dataType) {
        mDataType = dataType;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setIdsDataValues(List<IdsMainData.IdsDataValues> idsDataValues) {
        mIdsDataValues = idsDataValues;
    }

    public void setRetCode(int retCode) {
        mRetCode = retCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDataType);
        dest.writeInt(mRetCode);
        dest.writeString(mDescription);
        // writeTypedList stores no per-element class name, so the reader must know the element
        // type; the constructor supplies it through IdsDataValues.CREATOR.
        dest.writeTypedList(mIdsDataValues);
    }
}
