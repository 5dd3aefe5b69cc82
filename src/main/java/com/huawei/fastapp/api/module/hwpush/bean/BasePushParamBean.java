package com.huawei.fastapp.api.module.hwpush.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

/**
 * 各业务推送的param参数
 */
public class BasePushParamBean extends JsonBean {

}
