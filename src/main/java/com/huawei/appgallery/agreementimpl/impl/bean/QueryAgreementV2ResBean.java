/*
 * Response to the agreement query; signInfo_ holds one UserSignatureStatus per reported agreement
 * item and is null until set.
 */
package com.huawei.appgallery.agreementimpl.impl.bean;

import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

import java.util.List;

/**
 * QueryAgreementV2 response bean
 */
public class QueryAgreementV2ResBean extends BaseResponseBean {

    public List<UserSignatureStatus> signInfo_;


    public List<UserSignatureStatus> getSignInfo_() {

        return signInfo_;
    }

    public void setSignInfo_(List<UserSignatureStatus> signInfo_) {

        this.signInfo_ = signInfo_;
    }
}
