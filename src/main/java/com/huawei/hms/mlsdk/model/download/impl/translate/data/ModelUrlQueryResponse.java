package com.huawei.hms.mlsdk.model.download.impl.translate.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.List;

/**
 * Response body for model url query
 */
public class ModelUrlQueryResponse {
    /**
     * Response code
     */
    @KeepOriginal
    public String retCode;
    
    /**
     * Message from server on failure
     */
    @KeepOriginal
    public String retMsg;
    
    /**
     * Response data
     */
    @KeepOriginal
    public List<ModelUrl> data;
    
    /**
     * Get response data
     *
     * @return List of type {@link ModelUrl}
     */
    public List<ModelUrl> getData() {
        // Returns the field itself, not a copy; null if never set.
        return data;
    }
    
    /**
     * Get response code
     *
     * @return String
     */
    public String getRetCode() {
        // Text code, matching the custom-model response of the same name.
        return retCode;
    }

}
