/*
 * Keeps one process-wide record of how long each stage of loading and drawing a page took, plus a
 * running text of errors. toString and getHbsProfile turn all of it into one line. The timing
 * fields are plain public doubles that are read and written without locking. The error text is
 * touched only under the instance's lock.
 */
package com.huawei.quickapp.framework.common;

/**
 * The timings of the current page's load and render (milliseconds) and the errors met on the way.
 */
public class HbsProfile {
    /**
     * Created eagerly, and getInstance always returns this object, so values from one page stay
     * until someone overwrites them.
     */
    private static final HbsProfile INSTANCE = new HbsProfile();

    public double mJsFrameworkInitTime;
    public double mParseJsonTime;
    public double mV8ExecuteTime;
    public double mCallNativeTime;
    public double mBatchTime;
    public double mUpdateDomObjTime;
    public double mApplyUpdateTime;
    public double mCssLayoutTime;
    public double mScreenRenderTime;
    public double mFirstScreenTotalTime;

    /**
     * Nothing shown here ever clears this, so getErrMsg returns every message since start, joined
     * with no separator: appendErrMsg("a") then appendErrMsg("b") gives "ab".
     */
    private final StringBuilder mErrMsg = new StringBuilder();

    public static HbsProfile getInstance() {
        return INSTANCE;
    }

    public synchronized void appendErrMsg(Object msg) {
        mErrMsg.append(msg);
    }

    public synchronized String getErrMsg() {
        return mErrMsg.toString();
    }

    public String getHbsProfile() {
        return toString();
    }

    @Override
    public String toString() {
        // Not synchronized itself, but the error part goes through the synchronized getErrMsg, so
        // it can't see a half-appended message.
        return "HbsProfile{jsFrameworkInit=" + mJsFrameworkInitTime + ", parseJson=" + mParseJsonTime
                + ", v8Execute=" + mV8ExecuteTime + ", callNative=" + mCallNativeTime + ", batch=" + mBatchTime
                + ", updateDomObj=" + mUpdateDomObjTime + ", applyUpdate=" + mApplyUpdateTime
                + ", cssLayout=" + mCssLayoutTime + ", screenRender=" + mScreenRenderTime
                + ", firstScreenTotal=" + mFirstScreenTotalTime + ", errMsg=" + getErrMsg() + "}";
    }
}
