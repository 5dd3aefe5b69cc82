package com.huawei.hiai.vision.visionkit.image.detector;

import android.os.Bundle;

/**
 * Picture Shooting Method
 */
public class ImageShotTypeResult {
    private int shotType;

    private float probability;

    public ImageShotTypeResult() {
        // These defaults of type 32 and probability 0.0 are what fromBundle returns for a null
        // bundle.
        shotType = 32;
        probability = 0.0f;
    }

    /**
     * Return the handling of the results created by bundles
     *
     * @param bundle The object that holds the handling of the results
     * @return Results of processing processing
     */
    public static ImageShotTypeResult fromBundle(Bundle bundle) {
        ImageShotTypeResult result = new ImageShotTypeResult();
        if (bundle != null) {
            // For a non-null bundle that lacks these keys, Bundle's getters return 0 and 0.0f. The
            // default of 32 is then replaced by 0.
            result.setShotType(bundle.getInt("image_shot_type"));
            result.setProbability(bundle.getFloat("image_shot_probability"));
        }
        return result;
    }

    /**
     * Get the credibility of the shooting type
     *
     * @return Shooting Type Reliability
     */
    public float getProbability() {
        return probability;
    }

    /**
     * Get shooting method
     *
     * @return Shooting mode
     */
    public int getShotType() {
        return shotType;
    }

    /**
     * Set the credibility of the shooting type
     *
     * @param probability Shooting Type Reliability
     */
    public void setProbability(float probability) {
        this.probability = probability;
    }

    /**
     * Set shooting method
     *
     * @param shotType Shooting mode
     */
    public void setShotType(int shotType) {
        this.shotType = shotType;
    }

    /**
     * Converting shooting methods to bundles
     *
     * @return The bundle that holds the shooting method
     */
    public Bundle toBundle() {
        Bundle resultBundle = new Bundle();
        // These keys must match the ones read in fromBundle, so that toBundle followed by
        // fromBundle restores both values.
        resultBundle.putInt("image_shot_type", this.shotType);
        resultBundle.putFloat("image_shot_probability", this.probability);
        return resultBundle;
    }

    /**
     * ImageShotTypeResult constructor
     *
     * @param shotType Shooting mode
     * @param probability Shooting Type Reliability
     */
    public ImageShotTypeResult(int shotType, float probability) {
        this.shotType = shotType;
        this.probability = probability;
    }
}
