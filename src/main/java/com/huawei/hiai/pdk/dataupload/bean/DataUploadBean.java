package com.huawei.hiai.pdk.dataupload.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * the bean class to upload data cloud
 */
public class DataUploadBean {
    /**
     * cloud parameter, used to identification device
     */
    @Expose
    @SerializedName("deviceId")
    private String mDeviceId;

    /**
     * cloud parameter, used to identification application version
     */
    @Expose
    @SerializedName("appVer")
    private String mAppVersion;

    /**
     * cloud parameter, used to identification application name
     */
    @Expose
    @SerializedName("appName")
    private String mAppName;

    /**
     * cloud parameter, used to identification algorithm version
     */
    @Expose
    @SerializedName("algorithmVer")
    private String mAlgorithmVersion;

    /**
     * cloud parameter, used to identification algorithm name
     */
    @Expose
    @SerializedName("algorithmName")
    private String mAlgorithmName;

    /**
     * cloud parameter, used to identification client time, etc: 1234567890
     */
    @Expose
    @SerializedName("clientTime")
    private long mClientTime;

    /**
     * cloud parameter, used to identification device
     */
    @Expose
    @SerializedName("deviceCategory")
    private String mDeviceCategory;

    /**
     * cloud parameter, used to identification device model
     */
    @Expose
    @SerializedName("deviceModel")
    private String mDeviceModel;

    /**
     * cloud parameter, used to identification rom version
     */
    @Expose
    @SerializedName("romVer")
    private String mRomVersion;

    /**
     * cloud parameter, used to identification chip platform
     */
    @Expose
    @SerializedName("chipsetPlatform")
    private String mChipPlatform;

    /**
     * cloud parameter, used to identification device brand
     */
    @Expose
    @SerializedName("deviceBrand")
    private String mDeviceBrand;

    /**
     * cloud parameter, used to identification os version
     */
    @Expose
    @SerializedName("osVersion")
    private String mOsVersion;

    /**
     * cloud parameter, the data to be uploaded
     */
    @Expose(serialize = false)
    @SerializedName("dataValue")
    private byte[] mDataValue;

    /**
     * cloud parameter, the data content list to be uploaded
     */
    @Expose
    @SerializedName("data")
    private List<DataContentBean> mDataContentList;

    /**
     * cloud parameter, used to identification upload count
     */
    @Expose(serialize = false)
    @SerializedName("uploadGroupCount")
    private int mUploadGroupCount;

    /**
     * A null builder leaves every field at its default: null strings and list, and zero for the
     * time and count.
     */
    private DataUploadBean(Builder builder) {
        if (builder == null) {
            return;
        }

        // No field is checked here. uploadData checks only that the data value is non-null and not
        // empty.
        mDeviceId = builder.mDeviceId;
        mAppVersion = builder.mAppVersion;
        mAppName = builder.mAppName;
        mAlgorithmVersion = builder.mAlgorithmVersion;
        mAlgorithmName = builder.mAlgorithmName;
        // Zero when never set, and then sent as "clientTime":0.
        mClientTime = builder.mClientTime;
        mDeviceCategory = builder.mDeviceCategory;
        mDeviceModel = builder.mDeviceModel;
        mRomVersion = builder.mRomVersion;
        mChipPlatform = builder.mChipPlatform;
        mDeviceBrand = builder.mDeviceBrand;
        mOsVersion = builder.mOsVersion;
        // The array is shared with the builder, not copied. It is marked @Expose(serialize =
        // false), so an expose-only Gson leaves it out of the meta JSON. uploadData sends these
        // bytes as the separate zip part.
        mDataValue = builder.mDataValue;
        // Sent as the "data" array. Each entry has the keys fileName, label, type and costTime.
        // The list is shared by reference, so later changes to it show up in this bean.
        mDataContentList = builder.mDataContentList;
        // Marked @Expose(serialize = false), like the data value, so an expose-only Gson does not
        // write it to the meta JSON.
        mUploadGroupCount = builder.mUploadGroupCount;
    }

    public String getAlgorithmName() {
        return mAlgorithmName;
    }

    public String getAlgorithmVersion() {
        return mAlgorithmVersion;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getChipPlatform() {
        return mChipPlatform;
    }

    public long getClientTime() {
        return mClientTime;
    }

    public List<DataContentBean> getDataContentList() {
        return mDataContentList;
    }

    /**
     * Returns the stored array without a copy. uploadData reads it both for the empty check and
     * for the request body.
     */
    public byte[] getDataValue() {
        return mDataValue;
    }

    public String getDeviceBrand() {
        return mDeviceBrand;
    }

    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public String getRomVersion() {
        return mRomVersion;
    }

    /**
     * Kept out of serialized meta JSON by its annotation, so this value is only readable on the
     * device.
     */
    public int getUploadGroupCount() {
        return mUploadGroupCount;
    }

    /**
     * data upload bean builder
     */
    public static class Builder {
        private String mDeviceId;
        private String mAppVersion;
        private String mAppName;
        private String mAlgorithmVersion;
        private String mAlgorithmName;
        private long mClientTime;
        private String mDeviceCategory;
        private String mDeviceModel;
        private String mRomVersion;
        private String mChipPlatform;
        private String mDeviceBrand;
        private String mOsVersion;
        private byte[] mDataValue;
        private List<DataContentBean> mDataContentList;
        private int mUploadGroupCount;

        /**
         * build a instance of upload data bean
         *
         * @return DataUploadBean instance
         */
        public DataUploadBean build() {
            // Nothing is required: any field not set stays null or zero in the built bean.
            return new DataUploadBean(this);
        }

        /**
         * set the algorithm name which need to upload data, for constructing data upload bean
         *
         * @param algorithmName the algorithm name
         * @return Builder instance
         */
        public Builder setAlgorithmName(String algorithmName) {
            mAlgorithmName = algorithmName;
            return this;
        }

        /**
         * set the algorithm version which need to upload data, for constructing data upload bean
         *
         * @param algorithmVersion the algorithm version
         * @return Builder instance
         */
        public Builder setAlgorithmVersion(String algorithmVersion) {
            mAlgorithmVersion = algorithmVersion;
            return this;
        }

        /**
         * set the application name which need to upload data, for constructing data upload bean
         *
         * @param appName the application name
         * @return Builder instance
         */
        public Builder setAppName(String appName) {
            mAppName = appName;
            return this;
        }

        /**
         * set the application version which need to upload data, for constructing data upload bean
         *
         * @param appVersion the application version
         * @return Builder instance
         */
        public Builder setAppVersion(String appVersion) {
            mAppVersion = appVersion;
            return this;
        }

        /**
         * set the chip platform information for constructing data upload bean
         *
         * @param chipPlatform the chip information of the device
         * @return Builder instance
         */
        public Builder setChipPlatform(String chipPlatform) {
            mChipPlatform = chipPlatform;
            return this;
        }

        /**
         * set the client's time for constructing data upload bean
         *
         * @param clientTime the client time
         * @return Builder instance
         */
        public Builder setClientTime(long clientTime) {
            mClientTime = clientTime;
            return this;
        }

        /**
         * set a new cache data list which need to be update for constructing data upload bean
         *
         * @param dataContentList the cache data list
         * @return Builder instance
         */
        public Builder setDataContentList(List<DataContentBean> dataContentList) {
            // The list is stored as given. It should not change between build and upload, because
            // the bean holds the same list.
            mDataContentList = dataContentList;
            return this;
        }

        /**
         * set the data value which need to be update for constructing data upload bean
         *
         * @param dataValue the data value
         * @return Builder instance
         */
        public Builder setDataValue(byte[] dataValue) {
            // Stored without copying. A null or empty array makes uploadData return false.
            mDataValue = dataValue;
            return this;
        }

        /**
         * set the device brand information for constructing data upload bean
         *
         * @param deviceBrand the brand of the device
         * @return Builder instance
         */
        public Builder setDeviceBrand(String deviceBrand) {
            mDeviceBrand = deviceBrand;
            return this;
        }

        /**
         * set the device category information for constructing data upload bean
         *
         * @param deviceCategory the device category information
         * @return Builder instance
         */
        public Builder setDeviceCategory(String deviceCategory) {
            mDeviceCategory = deviceCategory;
            return this;
        }

        /**
         * set the device ID which need to upload data, for constructing data upload bean
         *
         * @param deviceId the device ID
         * @return Builder instance
         */
        public Builder setDeviceId(String deviceId) {
            mDeviceId = deviceId;
            return this;
        }

        /**
         * set the device model information for constructing data upload bean
         *
         * @param deviceModel the device model information
         * @return Builder instance
         */
        public Builder setDeviceModel(String deviceModel) {
            mDeviceModel = deviceModel;
            return this;
        }

        /**
         * set the operating system version of the device for constructing data upload bean
         *
         * @param osVersion the operating system version of the device
         * @return Builder instance
         */
        public Builder setOsVersion(String osVersion) {
            mOsVersion = osVersion;
            return this;
        }

        /**
         *  set the ROM version of the device for constructing data upload bean
         *
         * @param romVersion the ROM version of the device
         * @return Builder instance
         */
        public Builder setRomVersion(String romVersion) {
            mRomVersion = romVersion;
            return this;
        }

        /**
         * set the upload data group count for constructing data upload bean
         *
         * @param uploadGroupCount the data group count
         * @return Builder instance
         */
        public Builder setUploadGroupCount(int uploadGroupCount) {
            mUploadGroupCount = uploadGroupCount;
            return this;
        }
    }
}
