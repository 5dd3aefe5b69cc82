/*
 * Builds the request bean for the client.uploadExposure server method at version 1.2. It carries
 * an account-based body and an exposure string that the caller sets.
 */
package com.huawei.appmarket.service.exposure.bean;

import com.huawei.appgallery.serverreqkit.api.bean.BaseSecretRequest;
import com.huawei.appmarket.support.util.RequestBodyUtil;

public class ExposureRequest extends BaseSecretRequest {
    public static final String APIMETHOD = "client.uploadExposure";
    private static final String VER = "1.2";

    private String exposure_;

    /**
     * The constructor fixes the method and version, so every instance targets the same API and
     * only the exposure value varies.
     */
    public ExposureRequest() {
        super.setMethod_(APIMETHOD);
        setVer_(VER);
        setBodyBean(RequestBodyUtil.buildAccountBody());
    }

    public String getExposure() {
        return exposure_;
    }

    public void setExposure(String exposure_) {
        this.exposure_ = exposure_;
    }
}
