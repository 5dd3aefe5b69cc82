package com.huawei.hms.mlsdk.model.download.impl.translate.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.List;

/**
 * Model query response
 */
public class ModelQueryResponse {
    /**
     * Response code
     */
    @KeepOriginal
    public String retCode;

    /**
     * Message from server
     */
    @KeepOriginal
    public String retMsg;

    /**
     * Response data
     */
    @KeepOriginal
    public List<ModelItem> data;

    /**
     * Get response data
     *
     * @return List of type {@link ModelItem}
     */
    public List<ModelItem> getData() {
        // Returns the field itself, so null if it was never set.
        return data;
    }

    /**
     * Get response code
     *
     * @return String
     */
    public String getRetCode() {
        // Code is text, not an int.
        return retCode;
    }
    @Override
    public String toString() {
        // Only retCode and retMsg are printed; the data list is left out.
        final StringBuilder sb = new StringBuilder("ModelQueryResponse{");
        sb.append("retCode='").append(retCode).append('\'');
        sb.append(", retMsg='").append(retMsg).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
