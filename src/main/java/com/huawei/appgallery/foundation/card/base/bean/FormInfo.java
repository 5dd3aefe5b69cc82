/*
 * Serializable holder for form data: a list of dimension strings plus form and module names, all
 * marked @NetworkTransmission. The accessors read and write the fields directly, and each is null
 * until set.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.io.Serializable;
import java.util.List;

public class FormInfo extends JsonBean implements Serializable {
    private static final long serialVersionUID = 6219350043858125500L;
    @NetworkTransmission
    private List<String> dimensions;
    @NetworkTransmission
    private String formName;
    @NetworkTransmission
    private String moduleName;

    public List<String> getDimensions() {
        return this.dimensions;
    }

    public String getFormName() {
        return this.formName;
    }

    public String getModuleName() {
        return this.moduleName;
    }

    /**
     * Stores the caller's list itself and the getter returns that same reference, so later changes
     * to the list are seen on both sides.
     */
    public void setDimensions(List<String> dimensions) {
        this.dimensions = dimensions;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
