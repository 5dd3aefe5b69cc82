/*
 * Serializable holder for three image-related strings marked @NetworkTransmission: horizonalImg,
 * verticalImg and videoPoster. Each has a plain getter and setter. Nothing is validated, and every
 * field stays null until its setter runs.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.io.Serializable;

public class PinnedInfo extends JsonBean implements Serializable {
    private static final long serialVersionUID = 2212844985543145217L;
    @NetworkTransmission
    private String horizonalImg;
    @NetworkTransmission
    private String verticalImg;
    @NetworkTransmission
    private String videoPoster;

    public String getHorizonalImg() {
        return this.horizonalImg;
    }

    public String getVerticalImg() {
        return this.verticalImg;
    }

    public String getVideoPoster() {
        return this.videoPoster;
    }

    public void setHorizonalImg(String horizonalImg) {
        this.horizonalImg = horizonalImg;
    }

    public void setVerticalImg(String verticalImg) {
        this.verticalImg = verticalImg;
    }

    public void setVideoPoster(String videoPoster) {
        this.videoPoster = videoPoster;
    }
}
