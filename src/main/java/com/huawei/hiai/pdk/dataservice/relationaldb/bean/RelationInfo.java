package com.huawei.hiai.pdk.dataservice.relationaldb.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * relational database query condition relations information
 *
 */
public class RelationInfo implements Parcelable {
    /**
     * Required by Parcelable. Rebuilds an instance through the Parcel constructor.
     */
    public static final Creator<RelationInfo> CREATOR = new Creator<RelationInfo>() {
        @Override
        public RelationInfo createFromParcel(Parcel parcel) {
            return new RelationInfo(parcel);
        }

        @Override
        public RelationInfo[] newArray(int size) {
            return new RelationInfo[size];
        }
    };
    private String mFieldName;
    private Object mValue;
    private String mRelation;

    /**
     * constructor
     *
     * @param name column name
     * @param value column value
     * @param relation query condition
     */
    public RelationInfo(String name, Object value, String relation) {
        mFieldName = name;
        mValue = value;
        mRelation = relation;
    }

    /**
     * public describe for parcelable
     *
     * @return int
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get field name
     *
     * @return String
     */
    public String getFieldName() {
        return mFieldName;
    }

    /**
     * get relation
     *
     * @return String
     */
    public String getRelation() {
        return mRelation;
    }

    /**
     * get value
     *
     * @return Object
     */
    public Object getValue() {
        return mValue;
    }

    /**
     * write to parcel for parcelable function
     *
     * @param parcel Parcel
     * @param flags int
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fields are written as name, value, relation. The Parcel constructor must read them in
        // exactly this order.
        parcel.writeString(mFieldName);
        // writeValue records the runtime type of the value. The value must be a type Parcel can
        // write, or this throws at runtime.
        parcel.writeValue(mValue);
        parcel.writeString(mRelation);
    }

    /**
     * read from parcel
     *
     * @param in Parcel
     */
    public RelationInfo(Parcel in) {
        mFieldName = in.readString();
        // The class loader of this class is used to rebuild a Parcelable value on the reading
        // side.
        mValue = in.readValue(getClass().getClassLoader());
        mRelation = in.readString();
    }
}
