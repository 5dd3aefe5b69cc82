/*
 * Serializable holder for a grade description and a grade icon string, both @NetworkTransmission,
 * with direct getters and setters and null until set.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.io.Serializable;

public class GradeInfo extends JsonBean implements Serializable {

    private static final long serialVersionUID = -2076846037716273435L;
    @NetworkTransmission
    private String gradeDesc;
    @NetworkTransmission
    private String gradeIcon;

    public String getGradeDesc() {
        return this.gradeDesc;
    }

    public String getGradeIcon() {
        return this.gradeIcon;
    }

    public void setGradeDesc(String gradeDesc) {
        this.gradeDesc = gradeDesc;
    }

    public void setGradeIcon(String gradeIcon) {
        this.gradeIcon = gradeIcon;
    }
}
