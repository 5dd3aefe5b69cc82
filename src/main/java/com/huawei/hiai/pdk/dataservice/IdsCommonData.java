/*
 * A Parcelable carrier of five strings with plain setters and getters. writeToParcel and the
 * Parcel constructor must keep the same order: request id, table, caller, package, extension. A
 * parcel carries no field names, so swapping two lines on one side would silently swap those
 * values. The Parcel constructor is protected, so a subclass can call it to read these five before
 * its own fields.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fields every data service request carries: request id, table, caller, package and an extension.
 */
public class IdsCommonData implements Parcelable {
    /**
     * Parcel looks up CREATOR to rebuild the object. It always makes a base IdsCommonData, so a
     * subclass needs its own CREATOR.
     */
    public static final Creator<IdsCommonData> CREATOR = new Creator<IdsCommonData>() {
        @Override
        public IdsCommonData createFromParcel(Parcel source) {
            return new IdsCommonData(source);
        }

        @Override
        public IdsCommonData[] newArray(int size) {
            return new IdsCommonData[size];
        }
    };

    private String mRequestId;

    private String mTableName;

    private String mCaller;

    private String mPackageName;

    private String mExtension;

    /**
     * Leaves all five fields null until they are set; null strings parcel and unparcel as null.
     */
    public IdsCommonData() {
    }

    protected IdsCommonData(Parcel source) {
        mRequestId = source.readString();
        mTableName = source.readString();
        mCaller = source.readString();
        mPackageName = source.readString();
        mExtension = source.readString();
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public String getTableName() {
        return mTableName;
    }

    public void setTableName(String tableName) {
        mTableName = tableName;
    }

    public String getCaller() {
        return mCaller;
    }

    public void setCaller(String caller) {
        mCaller = caller;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getExtension() {
        return mExtension;
    }

    public void setExtension(String extension) {
        mExtension = extension;
    }

    @Override
    public int describeContents() {
        // 0, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRequestId);
        dest.writeString(mTableName);
        dest.writeString(mCaller);
        dest.writeString(mPackageName);
        dest.writeString(mExtension);
    }
}
