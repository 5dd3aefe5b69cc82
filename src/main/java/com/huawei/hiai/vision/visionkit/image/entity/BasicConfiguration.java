package com.huawei.hiai.vision.visionkit.image.entity;

/**
 * BasicConfiguration holds the calling application information.
 */
public class BasicConfiguration {
    /**
     * Null until setCallAppInfo is called. No constructor sets it.
     */
    private CallAppInfo mCallAppInfo;

    /**
     * Returns an object storing the calling application information.
     *
     * @return the calling application information.
     */
    public CallAppInfo getCallAppInfo() {
        // Returns the stored object, not a copy.
        return mCallAppInfo;
    }

    /**
     * Setting the information about the APP that calls VisionKit.
     *
     * @param callAppInfo information about the App that calls VisionKit.
     */
    public void setCallAppInfo(CallAppInfo callAppInfo) {
        // Stored by reference, so later changes to callAppInfo are visible here.
        mCallAppInfo = callAppInfo;
    }
}
