package com.huawei.appmarket.framework.startevents.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

/**
 * This class just has two fields, name and url.
 */
public class UrlInfo extends JsonBean {
    /**
     * Public fields are read and written directly; there are no accessors.
     */
    public String url_;
    public String name_;
}
