package com.huawei.hiai.vision.visionkit.image.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Stores the calling application information.
 */
public class CallAppInfo {
    /**
     * Foreground application.
     */
    public static final int FOREGROUND_APPLICATION = 0;

    /**
     * Unknown sources.
     */
    public static final int UNKNOWN = -1;

    /**
     * Apps.
     */
    public static final int APPLICATION = 0;
    /**
     * Limit applies only to the package and version strings. callState is stored unchecked.
     */
    private static final int MAX_LENGTH = 100;

    @SerializedName("callPkg")
    private String mCallPkg;

    @SerializedName("callVersion")
    private String mCallVersion;

    /**
     * Defaults to FOREGROUND_APPLICATION (0). APPLICATION has the same value, so the two cannot be
     * told apart in this field.
     */
    @SerializedName("callState")
    private int mCallState = FOREGROUND_APPLICATION;

    // Keeps only the last MAX_LENGTH characters.
    private String checkLength(String value) {
        // Null and empty values pass through unchanged, so setters can store null.
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        int len = value.length();
        if (len > MAX_LENGTH) {
            // Keeps the tail, not the head. For example, a 130-character value gives substring(30,
            // 130), which is its last 100 characters.
            return value.substring(len - MAX_LENGTH, len);
        }
        return value;
    }

    /**
     * Get information about the APP.
     *
     * @return information about the App
     */
    public String getCallPkg() {
        return mCallPkg;
    }

    /**
     * Get status information about the APP.
     *
     * @return status information about the App
     */
    public int getCallState() {
        return mCallState;
    }

    /**
     * Get version information about the APP.
     *
     * @return version information about the App
     */
    public String getCallVersion() {
        return mCallVersion;
    }

    /**
     * Set App information. String max len is 100.
     *
     * @param callPkg App information.
     */
    public void setCallPkg(String callPkg) {
        // Values longer than MAX_LENGTH lose their leading characters.
        mCallPkg = checkLength(callPkg);
    }

    /**
     * Set App status information.
     *
     * @param callState App status information.
     */
    public void setCallState(int callState) {
        mCallState = callState;
    }

    /**
     * Set App version information. String max len is 100.
     *
     * @param callVersion App version information.
     */
    public void setCallVersion(String callVersion) {
        mCallVersion = checkLength(callVersion);
    }
}
