/*
 * Wraps the list of agreement items sent as the body of the agreement query; the setter stores the
 * caller's list by reference.
 */
package com.huawei.appgallery.agreementimpl.impl.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.util.List;

/**
 * request agreement
 */
public class QueryAgrReqBean extends JsonBean {

    public List<AgreementInfoBean> agrInfo_;

    public List<AgreementInfoBean> getAgrInfo_() {

        return agrInfo_;
    }

    public void setAgrInfo_(List<AgreementInfoBean> agrInfo_) {

        this.agrInfo_ = agrInfo_;
    }
}
