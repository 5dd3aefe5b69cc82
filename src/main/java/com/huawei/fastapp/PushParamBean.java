package com.huawei.fastapp;

import com.huawei.appgallery.jsonkit.api.JsonBean;

/**
 * The param part of a push message; each kind of message fills it with its own bean.
 */
public class PushParamBean extends JsonBean {
}
