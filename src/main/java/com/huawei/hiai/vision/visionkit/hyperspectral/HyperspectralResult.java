package com.huawei.hiai.vision.visionkit.hyperspectral;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;

/**
 * Class used to obtain the result of hyperspectral
 *
 */

public class HyperspectralResult {
    public static final String TAG = "HyperspectralResult";

    // Hyperspectral result
    @SerializedName("hyperspectral_detect_result")
    public float[] hyperspectralResult;

    // Hyperspectral wave spectrum
    @SerializedName("hyperspectral_wavelength_result")
    public float[] hyperspectralWavelength;

    /**
     * Rebuilds a result from a bundle in the layout toBundle() writes, so the key strings must
     * match there. A null bundle is logged and yields an empty result with both arrays null, never
     * a null result.
     */
    public static HyperspectralResult fromBundle(Bundle bundle) {
        if (bundle == null) {
            HiAILog.e(TAG, "Get bundle from Bundle failed");
            return new HyperspectralResult();
        }

        HyperspectralResult result = new HyperspectralResult();
        // A missing key leaves the corresponding array null.
        result.setHyperspectralResult(bundle.getFloatArray("hyperspectral_detect_result"));
        result.setHyperspectralWavelength(bundle.getFloatArray("hyperspectral_wavelength_result"));

        return result;
    }

    /**
     * Constructor
     */
    public HyperspectralResult() {
    }

    /**
     * Get the hyperspectral array
     *
     * @return hyperspectral array
     */
    public float[] getHyperspectralResult() {
        return hyperspectralResult;
    }

    /**
     * Get the hyperspectral wave spectrum
     *
     * @return hyperspectral wave spectrum
     */
    public float[] getHyperspectralWavelength() {
        return hyperspectralWavelength;
    }

    /**
     * Set the hyperspectral array
     *
     * @param inputHyperspectralResult Hyperspectral Array
     */
    public void setHyperspectralResult(float[] inputHyperspectralResult) {
        this.hyperspectralResult = inputHyperspectralResult;
    }

    /**
     * Set the hyperspectral wave spectrum
     *
     * @param inputHyperspectralWavelength Hyperspectral wave spectrum
     */
    public void setHyperspectralWavelength(float[] inputHyperspectralWavelength) {
        this.hyperspectralWavelength = inputHyperspectralWavelength;
    }

    /**
     * Convert the hyperspectral result into bundle
     *
     * @return bundle
     */
    public Bundle toBundle() {
        // Null arrays are stored as null entries, so fromBundle reads them back as null.
        Bundle bundle = new Bundle();
        bundle.putFloatArray("hyperspectral_detect_result", hyperspectralResult);
        bundle.putFloatArray("hyperspectral_wavelength_result", hyperspectralWavelength);
        return bundle;
    }
}
