/*
 * Pairs a batch-level return code and description with a list of IdsResponseData so they can pass
 * through a Parcel. Entries are appended one at a time, or the list is replaced whole. The Parcel
 * constructor restores the fields in the order writeToParcel wrote them.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * For ids ddk
 */
public class IdsResponseDataBatch implements Parcelable {
    private static final String TAG = IdsRequestDataBatch.class.getSimpleName();
    public static final Creator<IdsResponseDataBatch> CREATOR = new Creator<IdsResponseDataBatch>() {
        @Override
        public IdsResponseDataBatch createFromParcel(Parcel in) {
            return new IdsResponseDataBatch(in);
        }

        @Override
        public IdsResponseDataBatch[] newArray(int size) {
            return new IdsResponseDataBatch[size];
        }
    };
    /**
     * response return code
     */
    private int mRetCode;
    /**
     * response description
     */
    private String mDescription;
    /**
     * IdsResponseDataList
     */
    private List<IdsResponseData> mIdsResponseDataList = new ArrayList<>();

    public IdsResponseDataBatch() {
        // default constructor
    }

    public IdsResponseDataBatch(Parcel in) {
        mRetCode = in.readInt();
        mDescription = in.readString();
        // writeList stored each element with its class name, so this class's loader is used to
        // find IdsResponseData and its CREATOR.
        mIdsResponseDataList = in.readArrayList(getClass().getClassLoader());
    }

    public void appendIdsResponseData(IdsResponseData idsResponseData) {
        mIdsResponseDataList.add(idsResponseData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return mDescription;
    }

    public List<IdsResponseData> getIdsResponseDataList() {
        return mIdsResponseDataList;
    }

    public int getRetCode() {
        return mRetCode;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setIdsResponseDataList(List<IdsResponseData> idsResponseDataList) {
        mIdsResponseDataList = idsResponseDataList;
    }

    public void setRetCode(int retCode) {
        mRetCode = retCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRetCode);
        dest.writeString(mDescription);
        // The order is return code, description, then list, matching the Parcel constructor; the
        // two must change together.
        dest.writeList(mIdsResponseDataList);
    }
}
