/*
 * A BaseResponse subtype that adds no fields or behaviour of its own.
 */
package com.huawei.appgallery.agreement.api.bean;

import com.huawei.appgallery.agreement.protocolImpl.agreementservice.BaseResponse;

public class AgreementServiceRes extends BaseResponse {

}
