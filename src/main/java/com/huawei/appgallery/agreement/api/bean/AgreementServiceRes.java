package com.huawei.appgallery.agreement.api.bean;

/**
 * Adds nothing to BaseResponse. It exists only as its own response type.
 */
public class AgreementServiceRes extends BaseResponse {

}
