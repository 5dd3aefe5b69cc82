package com.huawei.hiai.pdk.dataupload.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * encapsulate the signature data
 */
public class DataContentBean {
    /**
     * cloud parameter of image name
     */
    @Expose
    @SerializedName("fileName")
    private String mFileName;

    /**
     * cloud parameter of image label
     */
    @Expose
    @SerializedName("label")
    private String mDataLabel;

    /**
     * cloud parameter of image type
     */
    @Expose
    @SerializedName("type")
    private String mCorrelativeId;

    /**
     * cloud parameter of cost time
     */
    @Expose
    @SerializedName("costTime")
    private long mCostTime;

    /**
     * A null builder leaves the strings null and cost time 0.
     */
    private DataContentBean(Builder builder) {
        if (builder == null) {
            return;
        }
        mFileName = builder.mFileName;
        mDataLabel = builder.mDataLabel;
        // Written to JSON under the key "type", not "correlativeId". Renaming the field keeps the
        // wire key, while changing the SerializedName value changes what the cloud receives.
        mCorrelativeId = builder.mCorrelativeId;
        // Cost time is 0 when never set. Gson writes a primitive long even when it is 0, so
        // "costTime":0 is sent.
        mCostTime = builder.mCostTime;
    }

    public String getCorrelativeId() {
        return mCorrelativeId;
    }

    public long getCostTime() {
        return mCostTime;
    }

    public String getDataLabel() {
        return mDataLabel;
    }

    public String getFileName() {
        return mFileName;
    }

    /**
     * data content bean builder
     */
    public static class Builder {
        private String mFileName;
        private String mDataLabel;
        private String mCorrelativeId;
        private long mCostTime;

        /**
         * build a instance of data content bean
         *
         * @return DataContentBean instance
         */
        public DataContentBean build() {
            // No field is checked, so a bean built with no setters has null name, label and type.
            return new DataContentBean(this);
        }

        /**
         * set the correlative id for constructing data content bean
         *
         * @param correlativeId the correlative id
         * @return Builder instance
         */
        public Builder setCorrelativeId(String correlativeId) {
            mCorrelativeId = correlativeId;
            return this;
        }

        /**
         * set the cost time for constructing data content bean
         *
         * @param costTime the cost time
         * @return Builder instance
         */
        public Builder setCostTime(long costTime) {
            mCostTime = costTime;
            return this;
        }

        /**
         * set the label for constructing data content bean
         *
         * @param dataLabel the data label
         * @return Builder instance
         */
        public Builder setDataLabel(String dataLabel) {
            mDataLabel = dataLabel;
            return this;
        }

        /**
         * set the filename of cache data for constructing data content bean
         *
         * @param fileName the file name
         * @return Builder instance
         */
        public Builder setFileName(String fileName) {
            mFileName = fileName;
            return this;
        }
    }
}
