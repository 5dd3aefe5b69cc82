/*
 * Request for the client.signAgreementV2 server method, sent unsigned to the clientApi store with
 * a SignAgrReqBean body.
 */
package com.huawei.appgallery.agreementimpl.impl.bean;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;

/**
 * SignAgreemenV2 request bean
 */
public class SignAgreementV2ReqBean extends BaseRequestBean {

    public SignAgrReqBean request_;

    public static final String APIMETHOD = "client.signAgreementV2";

    /**
     * request_ stays null until setRequest_ supplies the body.
     */
    public SignAgreementV2ReqBean(String country, String language, boolean isAgree) {

        setNeedSign(false);
        setMethod_(APIMETHOD);
        setStoreApi("clientApi");
    }

    public SignAgrReqBean getRequest_() {

        return request_;
    }

    public void setRequest_(SignAgrReqBean request_) {

        this.request_ = request_;
    }

    /**
     * Returns the constant regardless of what setMethod_ stored.
     */
    @Override
    public String getMethod_() {

        return APIMETHOD;
    }
}
