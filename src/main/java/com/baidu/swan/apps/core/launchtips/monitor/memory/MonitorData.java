/*
 * Holds one monitoring snapshot as strings: a type label, a timestamp, a page path, CPU and memory
 * readings, and an optional navigate type and error code. The Builder collects values through
 * chained setters, and build() copies them into a new MonitorData that only offers getters. Any
 * field that was never set stays null.
 */
package com.baidu.swan.apps.core.launchtips.monitor.memory;

public class MonitorData {

    private String mType;

    private String mTimestamp;

    private String mPath;

    private String mCpu;

    private String mUsedMemory;

    private String mFreeMemory;

    private String mNavigateType;

    private String mErrorCode;

    /**
     * Private, so instances come only from Builder.build(). Each field takes the builder's value
     * at that moment, so later setter calls on the same builder do not change objects already
     * built.
     */
    private MonitorData(Builder builder) {
        mType = builder.mType;
        mTimestamp = builder.mTimestamp;
        mPath = builder.mPath;
        mCpu = builder.mCpu;
        mUsedMemory = builder.mUsedMemory;
        mFreeMemory = builder.mFreeMemory;
        mNavigateType = builder.mNavigateType;
        mErrorCode = builder.mErrorCode;
    }

    public String getType() {
        return mType;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public String getPath() {
        return mPath;
    }

    public String getCpu() {
        return mCpu;
    }

    public String getUsedMemory() {
        return mUsedMemory;
    }

    public String getFreeMemory() {
        return mFreeMemory;
    }

    public String getNavigateType() {
        return mNavigateType;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public static final class Builder {

        private String mType;

        private String mTimestamp;

        private String mPath;

        private String mCpu;

        private String mUsedMemory;

        private String mFreeMemory;

        private String mNavigateType;

        private String mErrorCode;

        public Builder setType(String type) {
            mType = type;
            return this;
        }

        /**
         * Takes epoch milliseconds as a long and stores its decimal text, e.g. 1234L becomes
         * "1234". This is why the getter returns a String.
         */
        public Builder setTime(long timestamp) {
            mTimestamp = String.valueOf(timestamp);
            return this;
        }

        public Builder setPath(String path) {
            mPath = path;
            return this;
        }

        public Builder setCpu(String cpu) {
            mCpu = cpu;
            return this;
        }

        public Builder setUsedMemory(String usedMemory) {
            mUsedMemory = usedMemory;
            return this;
        }

        public Builder setFreeMemory(String freeMemory) {
            mFreeMemory = freeMemory;
            return this;
        }

        public Builder setNavigateType(String navigateType) {
            mNavigateType = navigateType;
            return this;
        }

        /**
         * Filled only for error snapshots, with the error code as text.
         */
        public Builder setErrorCode(String errorCode) {
            mErrorCode = errorCode;
            return this;
        }

        /**
         * Each call returns a new object, so one builder can produce several snapshots with the
         * values it holds at each call.
         */
        public MonitorData build() {
            return new MonitorData(this);
        }
    }
}
