/*
 * Carries three icon strings for watch, VR and app quality as a JsonBean that is also
 * Serializable, with plain getters and setters that store any value, null included, unchecked.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.io.Serializable;

public class WatchVRInfoBean extends JsonBean implements Serializable {

    /**
     * Changing this value makes streams written with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8829595127651704378L;

    private String watchIcon_;

    private String vrIcon_;

    private String appQualityIcon_;

    public WatchVRInfoBean() {

    }

    public String getWatchIcon_() {
        return watchIcon_;
    }

    public void setWatchIcon_(String watchIcon_) {
        this.watchIcon_ = watchIcon_;
    }

    public String getVrIcon_() {
        return vrIcon_;
    }

    public void setVrIcon_(String vrIcon_) {
        this.vrIcon_ = vrIcon_;
    }

    public String getAppQualityIcon_() {
        return appQualityIcon_;
    }

    public void setAppQualityIcon_(String appQualityIcon_) {
        this.appQualityIcon_ = appQualityIcon_;
    }
}
