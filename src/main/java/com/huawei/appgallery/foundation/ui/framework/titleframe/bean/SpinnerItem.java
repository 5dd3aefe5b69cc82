package com.huawei.appgallery.foundation.ui.framework.titleframe.bean;

import android.text.TextUtils;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.io.Serializable;

/**
 * One choice of a spinner: its shown name and the parameter it adds to the list request.
 */
public class SpinnerItem extends JsonBean implements Serializable {
    private String name_;

    private String para_;

    public boolean isValid() {
        return !TextUtils.isEmpty(name_) && !TextUtils.isEmpty(para_);
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name) {
        this.name_ = name;
    }

    public String getPara_() {
        return para_;
    }

    public void setPara_(String para) {
        this.para_ = para;
    }
}
