package com.huawei.hms.mlsdk.model.download.impl.translate.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

/**
 * Model Info
 */

public class ModelItem {
    /**
     * Model Name
     */
    @KeepOriginal
    public String modelName;

    /**
     * Model's version
     */
    @KeepOriginal
    public String modelVersion;

    /**
     * Model's level
     */
    @KeepOriginal
    public int modelLevel;

    /**
     * Model's accuracy level
     */
    @KeepOriginal
    public String modelAccuracyLevel;

    /**
     * Model's active status
     */
    @KeepOriginal
    public boolean isActive;

    /**
     * Constructor
     * @param modelName    String
     * @param modelVersion String
     */
    public ModelItem(String modelName, String modelVersion) {
        // Level, accuracy level and active flag keep their defaults (0, null, false) until their
        // setters run.
        this.modelName = modelName;
        this.modelVersion = modelVersion;
    }

    /**
     * Get model name
     *
     * @return String
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * Set model level
     *
     * @param modelLevel model level
     */
    public void setModelLevel(int modelLevel) {
        // Any int is stored without range checks.
        this.modelLevel = modelLevel;
    }

    /**
     * Set model accuracy level
     *
     * @param modelAccuracyLevel target level
     */
    public void setModelAccuracyLevel(String modelAccuracyLevel) {
        // Stored as given, including null.
        this.modelAccuracyLevel = modelAccuracyLevel;
    }

    /**
     * Set model active status
     *
     * @param active target status
     */
    public void setActive(boolean active) {
        // Field is isActive, setter is setActive; there is no getter for it.
        isActive = active;
    }

    /**
     * Get model version
     *
     * @return String
     */
    public String getModelVersion() {
        return modelVersion;
    }

    /**
     * SET Model Version
     *
     * @param modelVersion model's version
     */
    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    @Override
    public String toString() {
        // Leaves out modelLevel and isActive.
        final StringBuilder sb = new StringBuilder("ModelItem{");
        sb.append("modelName='").append(modelName).append('\'');
        sb.append(", modelVersion='").append(modelVersion).append('\'');
        sb.append(", modelAccuracyLevel='").append(modelAccuracyLevel).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
