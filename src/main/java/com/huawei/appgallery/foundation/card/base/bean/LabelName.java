package com.huawei.appgallery.foundation.card.base.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.io.Serializable;

/**
 * One label of a card's app, as the server sends it in labelNames.
 */
public class LabelName extends JsonBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @NetworkTransmission
    private String name;
}
