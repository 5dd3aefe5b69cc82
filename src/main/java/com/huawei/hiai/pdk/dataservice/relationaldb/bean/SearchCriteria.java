package com.huawei.hiai.pdk.dataservice.relationaldb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The SearchCriteria class relational database query user options, you can set the query conditions
 * inside.
 *
 */
public class SearchCriteria implements Parcelable {
    /**
     * Required by Parcelable. Rebuilds an instance through the Parcel constructor.
     */
    public static final Creator<SearchCriteria> CREATOR = new Creator<SearchCriteria>() {
        @Override
        public SearchCriteria createFromParcel(Parcel parcel) {
            return new SearchCriteria(parcel);
        }

        @Override
        public SearchCriteria[] newArray(int size) {
            return new SearchCriteria[size];
        }
    };

    // select columns
    private List<String> mSelectColumn;

    // order
    private String mOrderBy;

    // desc
    private String mDescBy;

    // where condition
    private List<RelationInfo> mRelationInfoList;
    /**
     * Runs parallel to mRelationInfoList: flag i is the and/or connector for condition i.
     */
    private List<Boolean> mAndList;

    // limit
    private int mLimit = 0;

    // startRow
    private int mStartRow = 0;

    /**
     * Lists and strings start as null, and limit and start row start at 0.
     */
    public SearchCriteria() {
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
     * get and list
     *
     * @return List of and flags
     */
    public List<Boolean> getAndList() {
        return mAndList;
    }

    /**
     * get desc column name
     *
     * @return desc column name
     */
    public String getDescBy() {
        return mDescBy;
    }

    /**
     * get query limit
     *
     * @return int
     */
    public int getLimit() {
        return mLimit;
    }

    /**
     * get order
     *
     * @return String
     */
    public String getOrderBy() {
        return mOrderBy;
    }

    /**
     * get relation list
     *
     * @return List of Relation
     */
    public List<RelationInfo> getRelationInfoList() {
        return mRelationInfoList;
    }

    /**
     * get search column
     *
     * @return search columns list
     */
    public List<String> getSelectColumn() {
        return mSelectColumn;
    }

    /**
     * get query start row num
     *
     * @return int
     */
    public int getStartRow() {
        return mStartRow;
    }

    /**
     * set and list
     *
     * @param andList List<Boolean> The relationship between the condition
     */
    public void setAndList(List<Boolean> andList) {
        // Stores the reference, not a copy. Later changes to the caller's list show through.
        mAndList = andList;
    }

    /**
     * set desc column name
     *
     * @param descBy desc column name
     */
    public void setDescBy(String descBy) {
        mDescBy = descBy;
    }

    /**
     * set query limit
     *
     * @param limit int
     */
    public void setLimit(int limit) {
        mLimit = limit;
    }

    /**
     * set order column name
     *
     * @param orderBy order column name
     */
    public void setOrderBy(String orderBy) {
        mOrderBy = orderBy;
    }

    /**
     * set relation list
     *
     * @param relationInfoList List of Relation
     */
    public void setRelationInfoList(List<RelationInfo> relationInfoList) {
        // Stores the reference, not a copy. It must stay index-aligned with the and list.
        mRelationInfoList = relationInfoList;
    }

    /**
     * set search column
     *
     * @param selectColumn search columns list
     */
    public void setSelectColumn(List<String> selectColumn) {
        mSelectColumn = selectColumn;
    }

    /**
     * set query start row num
     *
     * @param startRow int
     */
    public void setStartRow(int startRow) {
        mStartRow = startRow;
    }

    /**
     * write to parcel for parcelable function
     *
     * @param parcel Parcel
     * @param flags int
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order is select columns, order by, desc by, relations, and-flags, limit, start
        // row. The Parcel constructor reads in the same order, so any new field must be added at
        // the same place in both.
        parcel.writeStringList(mSelectColumn);
        parcel.writeString(mOrderBy);
        parcel.writeString(mDescBy);
        // writeList writes each element by its runtime type, so RelationInfo elements go as
        // Parcelable. A null list is written as a null marker and read back as null.
        parcel.writeList(mRelationInfoList);
        parcel.writeList(mAndList);
        parcel.writeInt(mLimit);
        parcel.writeInt(mStartRow);
    }

    /**
     * read from parcel
     *
     * @param parcel Parcel
     */
    public SearchCriteria(Parcel parcel) {
        // A null column list written above comes back as null, not as an empty list.
        mSelectColumn = parcel.createStringArrayList();
        mOrderBy = parcel.readString();
        mDescBy = parcel.readString();
        // This class loader is needed to rebuild the RelationInfo elements. Element types are not
        // checked on reading.
        mRelationInfoList = parcel.readArrayList(getClass().getClassLoader());
        mAndList = parcel.readArrayList(getClass().getClassLoader());
        mLimit = parcel.readInt();
        mStartRow = parcel.readInt();
    }
}
