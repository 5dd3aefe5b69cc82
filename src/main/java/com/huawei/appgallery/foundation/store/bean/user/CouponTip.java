/*
 * JSON bean for a coupon tip: its text, a time held as a long, and a numeric type. Only the type
 * field carries the @NetworkTransmission marker.
 */
package com.huawei.appgallery.foundation.store.bean.user;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

public class CouponTip extends JsonBean {
    /**
     * The value for tipType that marks a new-coupon tip.
     */
    public static final int NEW_COUPON = 1;
    private String tipText_;
    private long tipTime_;
    /**
     * This is the only field in the class with this annotation; tipText_ and tipTime_ have none.
     */
    @NetworkTransmission
    private int tipType;

    public String getTipText_() {
        return this.tipText_;
    }

    public long getTipTime_() {
        return this.tipTime_;
    }

    public int getTipType() {
        return this.tipType;
    }

    public void setTipText_(String tipText) {
        this.tipText_ = tipText;
    }

    public void setTipTime_(long tipTime) {
        this.tipTime_ = tipTime;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }
}
