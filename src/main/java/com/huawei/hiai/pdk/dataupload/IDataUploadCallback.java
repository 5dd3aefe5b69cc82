package com.huawei.hiai.pdk.dataupload;

import java.util.List;

/**
 * define the result callback function of data upload
 *
 */
public interface IDataUploadCallback {
    /**
     * the result of data upload
     *
     * @param dataUploadResultCode the enum result of data upload
     * @param dataUploadResultList the list result of data upload
     */
    void onResult(DataUploadResultCode dataUploadResultCode, List<String> dataUploadResultList);

    /**
     * the intermediate result of data upload
     *
     * @param dataUploadResultCode the enum result of data upload
     * @param dataUploadResultList the list result of data upload
     */
    void onIntermediateResult(DataUploadResultCode dataUploadResultCode, List<String> dataUploadResultList);
}
