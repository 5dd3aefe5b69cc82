/*
 * Holds two boolean flags and converts them to and from a Bundle using the same keys as their Gson
 * names, so a Bundle round trip keeps both values.
 */
package com.huawei.hiai.vision.visionkit.bigscreen;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;

public class PostureCorrectionResult {
    private static final String TAG = "PostureCorrectionResult";

    @SerializedName(value = "posture_correction_isclose")
    private boolean isClose;

    @SerializedName(value = "posture_correction_islying")
    private boolean isLying;

    public PostureCorrectionResult() {
    }

    public boolean getIsClose() {
        return isClose;
    }

    public boolean getIsLying() {
        return isLying;
    }

    public void setIsClose(boolean isClose) {
        this.isClose = isClose;
    }

    public void setIsLying(boolean isLying) {
        this.isLying = isLying;
    }

    /**
     * A null bundle is logged and yields both flags false. getBoolean also returns false for a
     * missing key, so a Bundle holding only posture_correction_isclose=true gives isClose true and
     * isLying false.
     */
    public static PostureCorrectionResult fromBundle(Bundle bundle) {
        if (bundle == null) {
            HiAILog.e(TAG, "Get bundle from Bundle failed");
            return new PostureCorrectionResult();
        }

        PostureCorrectionResult posturecorrectionResult = new PostureCorrectionResult();
        posturecorrectionResult.setIsLying(bundle.getBoolean("posture_correction_islying"));
        posturecorrectionResult.setIsClose(bundle.getBoolean("posture_correction_isclose"));
        return posturecorrectionResult;
    }

    /**
     * The order in which the two entries are written does not matter, because fromBundle looks
     * each one up by key.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("posture_correction_islying", isLying);
        bundle.putBoolean("posture_correction_isclose", isClose);
        return bundle;
    }
}
