/*
 * Groups the LangInfo entries returned for a single requested uri, so each element of a reply maps
 * one uri to its languages.
 */
package com.huawei.quickgame.property.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.io.Serializable;
import java.util.List;

/**
 * Langs
 */
public class Langs extends JsonBean implements Serializable {

    @NetworkTransmission
    private List<LangInfo> langInfos;

    /**
     * The requested key these language entries belong to, such as the share-content key sent in
     * the "uris" parameter.
     */
    @NetworkTransmission
    private String uri;

    public List<LangInfo> getLangInfos() {
        return langInfos;
    }

    public String getUri() {
        return uri;
    }

    public void setLangInfos(List<LangInfo> langInfos) {
        this.langInfos = langInfos;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
