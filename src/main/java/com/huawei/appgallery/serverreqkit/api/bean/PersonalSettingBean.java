/*
 * Holds a personal setting record: an id plus a type and a like value, both starting at 2 until
 * set.
 */
package com.huawei.appgallery.serverreqkit.api.bean;

public class PersonalSettingBean {

    private static final int DEFAULT_SETTING_TYPE = 2;

    private String id;

    /**
     * The setters accept any int; no range check applies.
     */
    private int type = DEFAULT_SETTING_TYPE;

    private int like = DEFAULT_SETTING_TYPE;

    public String getId() {
        return id;
    }

    public int getLike() {
        return like;
    }

    public int getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setType(int type) {
        this.type = type;
    }
}
