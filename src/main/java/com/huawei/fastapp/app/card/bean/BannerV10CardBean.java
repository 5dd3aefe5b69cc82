/*
 * Serializable data bean for one banner entry: five string fields, each with a getter and setter
 * that store and return the value unchanged, added to what BaseDistCardBean carries.
 */
package com.huawei.fastapp.app.card.bean;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;

public class BannerV10CardBean extends BaseDistCardBean {
    /**
     * A fixed serial version keeps serialized instances readable across builds, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -4648908670129193681L;
    private String bloodIcon_;
    private String appIcon_;
    private String appName_;
    /**
     * The title and subtitle are independent, and each stays null until its own setter runs.
     */
    private String entranceTitle_;
    private String entranceSubTitle_;

    public String getAppIcon_() {
        return appIcon_;
    }

    public String getAppName_() {
        return appName_;
    }

    public String getBloodIcon_() {
        return bloodIcon_;
    }

    public String getEntranceSubTitle_() {
        return entranceSubTitle_;
    }

    public String getEntranceTitle_() {
        return entranceTitle_;
    }

    public void setAppIcon_(String appIcon_) {
        this.appIcon_ = appIcon_;
    }

    public void setAppName_(String appName_) {
        this.appName_ = appName_;
    }

    public void setBloodIcon_(String bloodIcon_) {
        this.bloodIcon_ = bloodIcon_;
    }

    public void setEntranceSubTitle_(String entranceSubTitle_) {
        this.entranceSubTitle_ = entranceSubTitle_;
    }

    public void setEntranceTitle_(String entranceTitle_) {
        this.entranceTitle_ = entranceTitle_;
    }
}
