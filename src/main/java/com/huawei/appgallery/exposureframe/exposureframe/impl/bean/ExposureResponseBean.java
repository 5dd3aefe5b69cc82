package com.huawei.appgallery.exposureframe.exposureframe.impl.bean;

import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

/**
 * The store server's reply to "client.uploadExposure".
 */
public class ExposureResponseBean extends BaseResponseBean {
}
