package com.huawei.hms.mlsdk.model.download.impl.custommodel.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

/**
 * Data structure of model download url
 */
public class ModelDownloadMeta {
    /**
     * Download url
     */
    @KeepOriginal
    public String url;

    /**
     * Request Method
     */
    @KeepOriginal
    public String method;

    /**
     * Get download url
     *
     * @return String
     */
    public String getUrl() {
        // Only the url has a getter; method is read through the public field.
        return url;
    }
}
