/*
 * JSON bean holding a recommendation tag's id and name; both fields are network-transmitted and
 * exposed through plain getters and setters.
 */
package com.huawei.appmarket.service.settings.recommend;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

public class RecommendTagsBean extends JsonBean {

    @NetworkTransmission
    private String tagId;
    @NetworkTransmission
    private String tagName;

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
