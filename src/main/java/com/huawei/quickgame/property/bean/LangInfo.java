/*
 * One language entry of a localized-text reply, pairing a language code with a JSON object of its
 * text, serializable so it can be passed around whole.
 */
package com.huawei.quickgame.property.bean;

import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.io.Serializable;

/**
 * LangInfo
 */
public class LangInfo extends JsonBean implements Serializable {

    @NetworkTransmission
    private String lang;

    /**
     * Kept as a raw fastjson object, so callers read keys from it directly instead of through
     * typed fields.
     */
    @NetworkTransmission
    private JSONObject langDetail;

    public String getLang() {
        return lang;
    }

    public JSONObject getLangDetail() {
        return langDetail;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLangDetail(JSONObject langDetail) {
        this.langDetail = langDetail;
    }
}
