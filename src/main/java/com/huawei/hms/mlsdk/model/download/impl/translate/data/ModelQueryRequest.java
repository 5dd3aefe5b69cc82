package com.huawei.hms.mlsdk.model.download.impl.translate.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

/**
 * Model Query Request
 */
public class ModelQueryRequest {
    /**
     * Model name
     */
    @KeepOriginal
    public String modelName;
    
    /**
     * Model's accuracy
     */
    @KeepOriginal
    public String modelAccuracyLevel;
    
    /**
     * Model level
     */
    @KeepOriginal
    public int modelLevel;
    
    /**
     * Model status
     */
    @KeepOriginal
    public boolean isActive;
    
    /**
     * Initialize model query info
     *
     * @param modelName          String
     * @param modelAccuracyLevel String
     * @param modelLevel         int
     * @param isActive           boolean
     */
    public ModelQueryRequest(String modelName, String modelAccuracyLevel, int modelLevel, boolean isActive) {
        // All four fields are stored as given, with no null or range checks.
        this.modelName = modelName;
        this.modelAccuracyLevel = modelAccuracyLevel;
        // Level is an int here and in ModelItem, unlike accuracy level, which is text.
        this.modelLevel = modelLevel;
        this.isActive = isActive;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ModelQueryRequest{");
        // Every field is included, so the text shows the whole request.
        sb.append("modelName='").append(modelName).append('\'');
        sb.append(", modelAccuracyLevel='").append(modelAccuracyLevel).append('\'');
        sb.append(", modelLevel='").append(modelLevel).append('\'');
        sb.append(", isActive='").append(isActive);
        sb.append('}');
        return sb.toString();
    }
}
