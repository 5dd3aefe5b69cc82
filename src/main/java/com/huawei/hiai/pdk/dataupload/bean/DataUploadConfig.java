package com.huawei.hiai.pdk.dataupload.bean;

import com.huawei.hiai.pdk.unifiedaccess.AuthInfo;

/**
 * the bean class is used to inject configuration information for data upload
 */
public class DataUploadConfig {
    /**
     * This class has no Gson annotations and is never written to JSON in DataUploadRequest.
     */
    private AuthInfo mAuthInfo;

    private UploadMode mUploadMode;

    private String mAppName;

    private String mAppVersion;

    private String mAlgorithmName;

    private String mAlgorithmVersion;

    private String mChipPlatform;

    private String mRomVersion;

    private String mOsVersion;

    private String mDeviceBrand;

    private String mDataUploadUrl;

    private String mAuthenticationUrl;

    /**
     * A null builder leaves every field null.
     */
    private DataUploadConfig(Builder builder) {
        if (builder == null) {
            return;
        }

        // Values are copied by reference and none are checked, so a field that was never set stays
        // null here.
        mAuthInfo = builder.mAuthInfo;
        mUploadMode = builder.mUploadMode;
        mAppName = builder.mAppName;
        mAppVersion = builder.mAppVersion;
        mAlgorithmName = builder.mAlgorithmName;
        mAlgorithmVersion = builder.mAlgorithmVersion;
        mChipPlatform = builder.mChipPlatform;
        mRomVersion = builder.mRomVersion;
        mOsVersion = builder.mOsVersion;
        mDeviceBrand = builder.mDeviceBrand;
        // Plain strings with no format check. An empty value only surfaces when a request method
        // rejects it.
        mDataUploadUrl = builder.mDataUploadUrl;
        mAuthenticationUrl = builder.mAuthenticationUrl;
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

    /**
     * The same AuthInfo object given to the builder is returned, not a copy.
     */
    public AuthInfo getAuthInfo() {
        return mAuthInfo;
    }

    public String getAuthenticationUrl() {
        return mAuthenticationUrl;
    }

    public String getChipPlatform() {
        return mChipPlatform;
    }

    public String getDataUploadUrl() {
        return mDataUploadUrl;
    }

    public String getDeviceBrand() {
        return mDeviceBrand;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public String getRomVersion() {
        return mRomVersion;
    }

    /**
     * Returns null when the builder never set a mode; no default is chosen.
     */
    public UploadMode getUploadMode() {
        return mUploadMode;
    }

    /**
     * data upload config bean builder
     */
    public static class Builder {
        /**
         * This class has no device id, category or model fields. Those DataUploadBean fields
         * cannot be filled from this config alone.
         */
        private AuthInfo mAuthInfo;
        private UploadMode mUploadMode;
        private String mAppName;
        private String mAppVersion;
        private String mAlgorithmName;
        private String mAlgorithmVersion;
        private String mChipPlatform;
        private String mRomVersion;
        private String mOsVersion;
        private String mDeviceBrand;
        private String mDataUploadUrl;
        private String mAuthenticationUrl;

        /**
         * build a instance of data upload config bean
         *
         * @return DataUploadConfig instance
         */
        public DataUploadConfig build() {
            // Builds without checking anything, so a missing URL or auth info is not caught here.
            return new DataUploadConfig(this);
        }

        /**
         * set the algorithm name which need to update data update config
         *
         * @param algorithmName the algorithm name
         * @return Builder instance
         */
        public Builder setAlgorithmName(String algorithmName) {
            mAlgorithmName = algorithmName;
            return this;
        }

        /**
         * set the algorithm version which need to update data update config
         *
         * @param algorithmVersion the algorithm version
         * @return Builder instance
         */
        public Builder setAlgorithmVersion(String algorithmVersion) {
            mAlgorithmVersion = algorithmVersion;
            return this;
        }

        /**
         * set the application name which need to update data update config
         *
         * @param appName the application name
         * @return Builder instance
         */
        public Builder setAppName(String appName) {
            mAppName = appName;
            return this;
        }

        /**
         * set the application version which need to update data update config
         *
         * @param appVersion the application version
         * @return Builder instance
         */
        public Builder setAppVersion(String appVersion) {
            mAppVersion = appVersion;
            return this;
        }

        /**
         * set the cloud authentication information to an instance of data upload config bean
         * @param authInfo the cloud authentication information
         * @return Builder instance
         */
        public Builder setAuthInfo(AuthInfo authInfo) {
            mAuthInfo = authInfo;
            return this;
        }

        /**
         * set the cloud authentication Url to an instance of data upload config bean
         *
         * @param authenticationUrl the Url of the cloud authentication
         * @return Builder instance
         */
        public Builder setAuthenticationUrl(String authenticationUrl) {
            mAuthenticationUrl = authenticationUrl;
            return this;
        }

        /**
         * set the chip platform information of the device to an instance of data upload config bean
         *
         * @param chipPlatform the chip platform of the device
         * @return Builder instance
         */
        public Builder setChipPlatform(String chipPlatform) {
            mChipPlatform = chipPlatform;
            return this;
        }

        /**
         * set the cloud data upload Url to an instance of data upload config bean
         *
         * @param dataUploadUrl the Url of the cloud data upload
         * @return Builder instance
         */
        public Builder setDataUploadUrl(String dataUploadUrl) {
            mDataUploadUrl = dataUploadUrl;
            return this;
        }

        /**
         * set the device brand information of the device to an instance of data upload config bean
         *
         * @param deviceBrand the device brand of the device
         * @return Builder instance
         */
        public Builder setDeviceBrand(String deviceBrand) {
            mDeviceBrand = deviceBrand;
            return this;
        }

        /**
         * set the operating system version of the device to an instance of data upload config bean
         *
         * @param osVersion the operating system version of the device
         * @return Builder instance
         */
        public Builder setOsVersion(String osVersion) {
            mOsVersion = osVersion;
            return this;
        }

        /**
         *  set the ROM version of the device to an instance of data upload config bean
         *
         * @param romVersion the ROM version of the device
         * @return Builder instance
         */
        public Builder setRomVersion(String romVersion) {
            mRomVersion = romVersion;
            return this;
        }

        /**
         * set the upload data mode to an instance of data upload config bean
         *
         * @param uploadMode the upload mode
         * @return Builder instance
         */
        public Builder setUploadMode(DataUploadConfig.UploadMode uploadMode) {
            // Accepts null, which getUploadMode then returns as is.
            mUploadMode = uploadMode;
            return this;
        }
    }

    /**
     * mode of data upload
     */
    public enum UploadMode {
        /**
         * The declaration order fixes ordinal(), so reordering these constants changes their
         * ordinal values.
         */
        EFFICIENCY,

        POWER_CONSUMPTION
    }
}
