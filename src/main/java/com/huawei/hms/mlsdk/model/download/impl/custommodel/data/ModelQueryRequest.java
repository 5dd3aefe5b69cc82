package com.huawei.hms.mlsdk.model.download.impl.custommodel.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

/**
 * Model Query Request
 */
public class ModelQueryRequest {
    /**
     * Model type
     */
    @KeepOriginal
    public int modelType;

    /**
     * Model name
     */
    @KeepOriginal
    public String modelName;

    /**
     * Initialize model query info
     *
     * @param modelType  int
     * @param modelName  String
     */
    public ModelQueryRequest(int modelType, String modelName) {
        // Type is an int here, while ModelDownloadResp carries modelType as a string.
        this.modelType = modelType;
        this.modelName = modelName;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ModelQueryRequest{");
        // modelType is printed unquoted as a number, modelName in quotes.
        sb.append("modelType=").append(modelType);
        sb.append(", modelName='").append(modelName).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
