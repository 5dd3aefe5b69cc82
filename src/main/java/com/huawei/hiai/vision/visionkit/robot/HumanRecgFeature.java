/*
 * Holds one face-recognition record made of an identity name, a float feature vector and a small
 * int array, with Gson names for JSON mapping. The constructor starts with an empty name and
 * zeroed arrays of 512 and 5 entries. Each setter first stores its argument and only then
 * validates it, returning 0 on success and -1 on failure. A rejected value therefore still
 * replaces the old one.
 */
package com.huawei.hiai.vision.visionkit.robot;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;

public class HumanRecgFeature {
    /**
     * Exclusive upper bound on the number after "register_"; setFaceIdentityName accepts 0 through
     * 127.
     */
    private static final int HUAMNSIZEMAX = 128;
    private static final int FEATURESIZE = 512;
    private static final int RESERVEDSIZE = 5;
    private static final String TAG = "RobotVisionHumanPlugin-HumanRecgFeature";

    @SerializedName("faceIdentityName")
    private String faceIdentityName;

    @SerializedName("faceFeature")
    private float[] faceFeature;

    @SerializedName("faceReserved")
    private int[] faceReserved;

    /**
     * Preallocates zeroed arrays of the exact lengths the setters check for, so a fresh instance
     * already has valid sizes.
     */
    public HumanRecgFeature() {
        faceIdentityName = "";
        faceFeature = new float[FEATURESIZE];
        faceReserved = new int[RESERVEDSIZE];
    }

    public float[] getFaceFeature() {
        // Returns the stored array itself, so changes a caller makes to it also change this
        // object.
        return faceFeature;
    }

    public String getFaceIdentityName() {
        return faceIdentityName;
    }

    public int[] getFaceReserved() {
        return faceReserved;
    }

    public int setFaceFeature(float[] feature) {
        // Stored before the check, so a null or wrong-length array replaces the old one and only
        // the -1 return reports the mismatch.
        faceFeature = feature;
        return (feature != null && feature.length == FEATURESIZE) ? 0 : -1;
    }

    /**
     * set face identity name, expected in the form "register_N" with N in [0, HUAMNSIZEMAX)
     *
     * @param userId userId
     * @return result code
     */
    public int setFaceIdentityName(String userId) {
        // Assigned before validation, so a rejected name such as "guest" still overwrites the
        // current one.
        faceIdentityName = userId;
        if (TextUtils.isEmpty(faceIdentityName) || !faceIdentityName.startsWith("register_")) {
            return -1;
        }
        // "register_" alone splits to a single part, and "register_1_2" splits to three, so both
        // fail the length check.
        String[] splitRes = faceIdentityName.split("_");
        if (splitRes.length != 2) {
            return -1;
        }
        try {
            int userIdInt = Integer.parseInt(splitRes[1]);
            // max(n, 0) equals min(n, 127) only when 0 <= n <= 127: n = 5 gives 5 and 5; n = -3
            // gives 0 and -3; n = 200 gives 200 and 127.
            if (Math.max(userIdInt, 0) != Math.min(userIdInt, HUAMNSIZEMAX - 1)) {
                return -1;
            }
        } catch (NumberFormatException mNumberFormatException) {
            HiAILog.e(TAG, "parse error = " + mNumberFormatException.getLocalizedMessage());
            return -1;
        }
        return 0;
    }

    /**
     * set Reserved
     *
     * @param reserved reserved
     * @return return code
     */
    public int setReserved(int[] reserved) {
        // As with the feature array, the array is kept even when the length check fails.
        faceReserved = reserved;
        return reserved != null && reserved.length == RESERVEDSIZE ? 0 : -1;
    }
}
