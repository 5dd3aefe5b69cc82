/*
 * Declares a callback that receives an AgreementReqBean together with a BaseResponse.
 */
package com.huawei.appgallery.agreement.api;

import com.huawei.appgallery.agreement.api.bean.AgreementReqBean;
import com.huawei.appgallery.agreement.protocolImpl.agreementservice.BaseResponse;

public interface IAgreementCallback {
    void notify(AgreementReqBean reqBean, BaseResponse baseResponse);
}
