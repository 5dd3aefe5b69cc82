package com.huawei.appgallery.agreementimpl.impl.bean;

import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

/**
 * SignAgreementV2 response bean
 */
public class SignAgreementV2ResBean extends BaseResponseBean {

}
