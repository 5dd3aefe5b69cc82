package com.huawei.hms.mlsdk.model.download.impl.custommodel.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

/**
 * Custom model download url
 */

public class ModelDownloadResp {
    /**
     * Model Name
     */
    @KeepOriginal
    public String modelName;

    /**
     * Model type
     */
    @KeepOriginal
    public String modelType;

    /**
     * Model file type
     */
    @KeepOriginal
    public String fileType;

    /**
     * MD5 Checksum
     */
    @KeepOriginal
    public String contentMd5Base64;

    /**
     * Model download info
     */
    @KeepOriginal
    public String downloadInfo;


    /**
     * Get model file md5 base64
     *
     * @return String
     */
    public String getContentMd5Base64() {
        // Base64 text of the MD5 digest, not a hex string; compare it with a Base64-encoded
        // digest.
        return contentMd5Base64;
    }

    /**
     * Get download info
     *
     * @return download info
     */
    public String getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * Get model file type
     *
     * @return model file type string
     */
    public String getFileType() {
        return fileType;
    }

    /**
     * Get model file name
     *
     * @return model file name
     */
    public String getModelName() {
        // Returns the public field as is, so null when it was never set.
        return modelName;
    }

    /**
     * Get modelType
     *
     * @return model type
     */
    public String getModelType() {
        // Returned as text here, unlike the int modelType in ModelQueryRequest.
        return modelType;
    }

    @Override
    public String toString() {
        // Leaves out fileType and contentMd5Base64; null fields print as null.
        final StringBuilder sb = new StringBuilder("ModelUrl{");
        sb.append("modelName='").append(modelName).append('\'');
        sb.append(", modelVersion='").append(modelType).append('\'');
        sb.append(", downloadInfo='").append(downloadInfo).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
