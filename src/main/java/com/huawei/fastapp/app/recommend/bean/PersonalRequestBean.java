/*
 * Request body with three fields marked @NetworkTransmission: an id, plus like and type, which
 * both start at 2.
 */
package com.huawei.fastapp.app.recommend.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

public class PersonalRequestBean extends JsonBean {
    /**
     * Stays null until setId is called, while like and type already hold their default value of 2.
     */
    @NetworkTransmission
    private String id;

    @NetworkTransmission
    private int like = 2;

    @NetworkTransmission
    private int type = 2;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
