/*
 * Carries two lists of image resource strings, one for dark mode and one for light mode, as a JSON
 * bean whose annotated fields are filled from network data. The setters store the given list
 * reference and the getters hand that same reference back.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.io.Serializable;
import java.util.List;

/**
 * 角标.
 *
 */
public class RectLabelVo extends JsonBean implements Serializable {

    /**
     * Keeping this value fixed lets serialized instances still load while the field set is
     * unchanged.
     */
    private static final long serialVersionUID = 3413182169852146142L;

    // 深色模式资源
    @NetworkTransmission
    private List<String> darkUrl;

    // 浅色模式资源
    @NetworkTransmission
    private List<String> lightUrl;

    public List<String> getDarkUrl() {
        return darkUrl;
    }

    public List<String> getLightUrl() {
        return lightUrl;
    }

    public void setDarkUrl(List<String> darkUrl) {
        this.darkUrl = darkUrl;
    }

    public void setLightUrl(List<String> lightUrl) {
        this.lightUrl = lightUrl;
    }
}
