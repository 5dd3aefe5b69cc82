package com.huawei.hiai.pdk.dataupload.bean;

/**
 * encapsulates data that need to be cached locally
 */
public class DataCacheBean {
    /**
     * cache data by zip algorithm
     */
    private byte[] mDataValue;

    /**
     * cache some signature data
     */
    private DataContentBean mDataContentBean;

    /**
     * A null builder leaves both fields null. The array and bean are shared with the builder, not
     * copied.
     */
    private DataCacheBean(Builder builder) {
        if (builder == null) {
            return;
        }

        mDataValue = builder.mDataValue;
        mDataContentBean = builder.mDataContentBean;
    }

    public DataContentBean getDataContentBean() {
        return mDataContentBean;
    }

    /**
     * Returns the stored array itself, so writes to it change this bean's contents.
     */
    public byte[] getDataValue() {
        return mDataValue;
    }

    /**
     * build a instance of data cache bean
     */
    public static class Builder {
        private byte[] mDataValue;
        private DataContentBean mDataContentBean;

        /**
         * build the data cache bean
         *
         * @return DataCacheBean instance
         */
        public DataCacheBean build() {
            // Each call makes a new bean from the builder's current values, so one builder can
            // produce several beans.
            return new DataCacheBean(this);
        }

        /**
         * set the data bean of the DataCacheBean
         *
         * @param dataContentBean the instance of the data content bean
         * @return Builder instance
         */
        public Builder setDataContentBean(DataContentBean dataContentBean) {
            mDataContentBean = dataContentBean;
            return this;
        }

        /**
         * set the data value of the DataCacheBean
         *
         * @param dataValue the data value
         * @return Builder instance
         */
        public Builder setDataValue(byte[] dataValue) {
            mDataValue = dataValue;
            return this;
        }
    }
}
