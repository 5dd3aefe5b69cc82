/*
 * Parcelable request for a relational-store operation, made of a common header (IdsCommonData), a
 * list of row value maps and a SearchCriteria. Instances come from Builder or a parcel, and the
 * three parts are parcelled in a fixed order. The caller, extension, package, request id and table
 * getters all read from the header, so one must be set before they are used.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiai.pdk.dataservice.relationaldb.bean.SearchCriteria;

import java.util.List;
import java.util.Map;

public class IdsRdbCommonData implements Parcelable {

    public static final Parcelable.Creator<IdsRdbCommonData> CREATOR = new Parcelable.Creator<IdsRdbCommonData>() {
        @Override
        public IdsRdbCommonData createFromParcel(Parcel source) {
            return new IdsRdbCommonData(source);
        }

        @Override
        public IdsRdbCommonData[] newArray(int size) {
            return new IdsRdbCommonData[size];
        }
    };

    private IdsCommonData mIdsCommonData;

    private List<Map<String, Object>> mValues;

    private SearchCriteria mSearchCriteria;

    public IdsRdbCommonData(){}

    /**
     * Reads the header, values and criteria in the same order writeToParcel writes them; this
     * class's loader resolves the nested types.
     */
    public IdsRdbCommonData(Parcel source) {
        this.mIdsCommonData = source.readParcelable(this.getClass().getClassLoader());
        this.mValues = source.readArrayList(getClass().getClassLoader());
        this.mSearchCriteria = source.readParcelable(this.getClass().getClassLoader());
    }

    /**
     * Copies the builder's references as they are; nothing is required here, so null parts pass
     * through unchanged.
     */
    private IdsRdbCommonData(Builder builder) {
        this.mIdsCommonData = builder.mIdsCommonData;
        this.mValues = builder.mValues;
        this.mSearchCriteria = builder.mSearchCriteria;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Delegates to the header; with no IdsCommonData set, this throws a NullPointerException.
     */
    public String getCaller() {
        return this.mIdsCommonData.getCaller();
    }

    public String getExtension() {
        return this.mIdsCommonData.getExtension();
    }

    public String getPackageName() {
        return this.mIdsCommonData.getPackageName();
    }

    public String getRequestId() {
        return this.mIdsCommonData.getRequestId();
    }

    public SearchCriteria getSearchCriteria() {
        return this.mSearchCriteria;
    }

    public String getTableName() {
        return this.mIdsCommonData.getTableName();
    }

    public List<Map<String, Object>> getValues() {
        return this.mValues;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mIdsCommonData, flags);
        // writeList stores the map elements with their runtime types, so each value must be of a
        // type Parcel can write.
        dest.writeList(this.mValues);
        dest.writeParcelable(this.mSearchCriteria, flags);
    }

    public static class Builder {
        private IdsCommonData mIdsCommonData;

        private List<Map<String, Object>> mValues;

        private SearchCriteria mSearchCriteria;

        public IdsRdbCommonData build() {
            return new IdsRdbCommonData(this);
        }

        public Builder setIdsCommonData(IdsCommonData idsCommonData) {
            this.mIdsCommonData = idsCommonData;
            return this;
        }

        public Builder setSearchCriteria(SearchCriteria searchCriteria) {
            this.mSearchCriteria = searchCriteria;
            return this;
        }

        public Builder setValues(List<Map<String, Object>> values) {
            this.mValues = values;
            return this;
        }
    }

}
