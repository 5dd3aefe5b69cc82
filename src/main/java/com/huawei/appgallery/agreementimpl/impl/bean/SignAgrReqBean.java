/*
 * Body of the sign-agreement request, holding the list of per-agreement decisions; the list is
 * stored and returned by reference.
 */
package com.huawei.appgallery.agreementimpl.impl.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.util.List;

/**
 * request signer
 */
public class SignAgrReqBean extends JsonBean{

    public List<SignAgrReqInfo> signInfo_;

    public List<SignAgrReqInfo> getSignInfo_() {

        return signInfo_;
    }

    public void setSignInfo_(List<SignAgrReqInfo> signInfo_) {

        this.signInfo_ = signInfo_;
    }
}
