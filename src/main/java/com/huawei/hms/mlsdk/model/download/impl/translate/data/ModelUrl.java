package com.huawei.hms.mlsdk.model.download.impl.translate.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

/**
 * Model download url info
 */
public class ModelUrl {
    /**
     * Model Name
     */
    @KeepOriginal
    public String modelName;

    /**
     * Model Version
     */
    @KeepOriginal
    public String modelVersion;

    /**
     * Model Accuracy Level
     */
    @KeepOriginal
    public String modelAccuracyLevel;

    /**
     * Model download info
     */
    @KeepOriginal
    public String downloadInfo;

    /**
     * Model md5 checksum, BASE64 encoded
     */
    @KeepOriginal
    public String contentMd5Base64;

    /**
     * Get model file md5 base64
     *
     * @return String
     */
    public String getContentMd5Base64() {
        // Compare with a Base64-encoded digest, not a hex string.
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
     * Get model name
     *
     * @return String
     */
    public String getModelName() {
        // Field values come back as is; none of the getters apply defaults.
        return modelName;
    }

    /**
     * Get Model Version
     *
     * @return String
     */
    public String getModelVersion() {
        // Version is a string; no numeric ordering is implied here.
        return modelVersion;
    }

    @Override
    public String toString() {
        // Leaves out modelAccuracyLevel and contentMd5Base64; null fields print as null.
        final StringBuilder sb = new StringBuilder("ModelUrl{");
        sb.append("modelName='").append(modelName).append('\'');
        sb.append(", modelVersion='").append(modelVersion).append('\'');
        sb.append(", downloadInfo='").append(downloadInfo).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
