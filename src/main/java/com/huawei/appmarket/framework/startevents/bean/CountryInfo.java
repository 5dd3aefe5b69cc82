package com.huawei.appmarket.framework.startevents.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

/**
 * The countries the store supports, as the start-up response carries them.
 */
public class CountryInfo extends JsonBean {
}
