// Stand-in for the swan SDK's launch error code (outside code): feature, error and detail packed into one number.
package com.baidu.swan.apps.trace;

public class ErrCode {
    private long mFeature;
    private long mError;
    private String mDetail;

    public ErrCode feature(long feature) {
        mFeature = feature;
        return this;
    }

    public ErrCode error(long error) {
        mError = error;
        return this;
    }

    public ErrCode detail(String detail) {
        mDetail = detail;
        return this;
    }

    public long feature() {
        return mFeature;
    }

    public long error() {
        return mError;
    }

    public String tip() {
        return mDetail;
    }

    /** The code shown to users: feature in the thousands, error below. */
    public long code() {
        return mFeature * 10000L + mError;
    }

    @Override
    public String toString() {
        return "ErrCode{" + code() + ", " + mDetail + "}";
    }
}
