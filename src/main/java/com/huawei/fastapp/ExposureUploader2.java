package com.huawei.fastapp;

import java.util.List;

/**
 * Interface to upload exposure.
 */
public interface ExposureUploader2 {
    /**
     * upload the exposure list.
     *
     * @param list exposure list
     */
    void uploadExposure(List<? extends ExposureItem> list);
}
