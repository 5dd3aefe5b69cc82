/*
 * Response for the agreement service that adds nothing to BaseResponse.
 */
package com.huawei.appgallery.agreement.protocolImpl.agreementservice;

public class AgreementServiceRes extends BaseResponse {
}
