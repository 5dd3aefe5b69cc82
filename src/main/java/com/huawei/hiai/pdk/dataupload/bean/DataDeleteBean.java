package com.huawei.hiai.pdk.dataupload.bean;

import com.google.gson.annotations.SerializedName;

/**
 * encapsulates delete data parameter
 */
public class DataDeleteBean {
    /**
     * cloud parameter, used to identification device
     */
    @SerializedName("deviceId")
    private String mDeviceId;

    /**
     * cloud parameter, used to identification device category
     */
    @SerializedName("deviceCategory")
    private String mDeviceCategory;

    private DataDeleteBean(Builder builder) {
        if (builder == null) {
            return;
        }
        mDeviceId = builder.mDeviceId;
        mDeviceCategory = builder.mDeviceCategory;
    }

    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * delete data bean builder
     */
    public static class Builder {
        private String mDeviceId;
        private String mDeviceCategory;

        /**
         * build a instance of delete data bean
         *
         * @return DataDeleteBean instance
         */
        public DataDeleteBean build() {
            // No field is checked. deleteCloudData only rejects a null bean, not a bean with null
            // fields.
            return new DataDeleteBean(this);
        }

        /**
         * set the device type for constructing data delete bean
         *
         * @param deviceCategory the device type
         * @return Builder instance
         */
        public Builder setDeviceCategory(String deviceCategory) {
            mDeviceCategory = deviceCategory;
            return this;
        }

        /**
         * set the device id for constructing data delete bean
         *
         * @param deviceId the device id
         * @return Builder instance
         */
        public Builder setDeviceId(String deviceId) {
            mDeviceId = deviceId;
            return this;
        }
    }
}
