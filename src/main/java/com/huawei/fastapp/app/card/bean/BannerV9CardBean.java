package com.huawei.fastapp.app.card.bean;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;

/**
 * BannerV9CardBean provides banner resource and information.
 */
public class BannerV9CardBean extends BaseDistCardBean {
    /**
     * The constant serialVersionUID.
     */
    public static final long serialVersionUID = -2266127501731399747L;

    /**
     * App icon.
     */
    public String appIcon_;

    /**
     *Banner resources.
     */
    public String bloodIcon_;

    /**
     * BannerV9CardBean initial.
     */
    public BannerV9CardBean() {
    }

    /**
     * Get AppIcon.
     */
    public String getAppIcon() {
        // Returns the field as stored, so this is null until setAppIcon runs or the public field
        // is assigned directly.
        return appIcon_;
    }

    /**
     * Get BloodIcon.
     */
    public String getBloodIcon() {
        return bloodIcon_;
    }

    /**
     * Set AppIcon.
     */
    public void setAppIcon(String appIcon) {
        // Stores the value without checks, so null or empty is kept as given.
        this.appIcon_ = appIcon;
    }

    /**
     * Set BloodIcon.
     */
    public void setBloodIcon(String bloodIcon) {
        this.bloodIcon_ = bloodIcon;
    }
}
