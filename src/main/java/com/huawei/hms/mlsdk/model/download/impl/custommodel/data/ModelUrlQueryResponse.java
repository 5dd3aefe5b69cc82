package com.huawei.hms.mlsdk.model.download.impl.custommodel.data;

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
    public List<ModelDownloadResp> data;

    /**
     * Get response data
     *
     * @return List of type {@link ModelDownloadResp}
     */
    public List<ModelDownloadResp> getData() {
        // Returns the list itself, not a copy; it is null when never set.
        return data;
    }

    /**
     * Get response code
     *
     * @return String
     */
    public String getRetCode() {
        // Code is kept as a string; compare it as text.
        return retCode;
    }
}
