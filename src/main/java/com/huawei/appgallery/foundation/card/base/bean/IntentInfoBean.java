/*
 * Holds the fields of a jump link: numeric content and page types, a keyword, a package name, tip
 * text, an address and an int version code. Each field has a getter and a setter that store values
 * unchecked.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.io.Serializable;

/**
 * 跳转链接信息
 *
 */
public class IntentInfoBean extends JsonBean implements Serializable {
    private static final long serialVersionUID = -270321267236629627L;

    private int contentType_;

    /**
     * Starts at 1 rather than the default 0, so a bean whose page type is never set reports 1.
     */
    private int pageType_ = 1;

    private String keyword_;

    private String packageName_;

    private String tipsTxt_;

    private String url_;

    /**
     * A plain int, so an unset version code reads as 0.
     */
    private int versionCode_;

    public int getContentType_() {
        return contentType_;
    }

    public void setContentType_(int contentType_) {
        this.contentType_ = contentType_;
    }

    public String getKeyword_() {
        return keyword_;
    }

    public void setKeyword_(String keyword_) {
        this.keyword_ = keyword_;
    }

    public String getPackageName_() {
        return packageName_;
    }

    public void setPackageName_(String packageName_) {
        this.packageName_ = packageName_;
    }

    public int getPageType_() {
        return pageType_;
    }

    public void setPageType_(int pageType_) {
        this.pageType_ = pageType_;
    }

    public String getTipsTxt_() {
        return tipsTxt_;
    }

    public void setTipsTxt_(String tipsTxt_) {
        this.tipsTxt_ = tipsTxt_;
    }

    public String getUrl_() {
        return url_;
    }

    public void setUrl_(String url_) {
        this.url_ = url_;
    }

    public int getVersionCode_() {
        return versionCode_;
    }

    public void setVersionCode_(int versionCode_) {
        this.versionCode_ = versionCode_;
    }
}
