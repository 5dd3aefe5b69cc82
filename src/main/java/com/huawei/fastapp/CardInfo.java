/*
 * Mutable holder for one card's app id, title, icon URL, JSON extras, description, position and
 * count, read and written through plain getters and setters.
 */
package com.huawei.fastapp;

import org.json.JSONObject;

public class CardInfo {
    public String appId = null;
    public String title = null;
    public String iconUrl = null;
    public JSONObject extras = null;
    /**
     * Defaults to an empty string, unlike the other text fields, which start as null.
     */
    public String description = "";
    /**
     * -1 means no position has been set yet; the setter accepts any value without checks.
     */
    public int index = -1;
    /**
     * Held as an int, kept apart from the string type names declared below, which nothing in this
     * class compares against it.
     */
    public int type = 0;
    public int total = 0;
    public static final String APP_LIST_TYPE = "appList";
    public static final String BANNER_AD_TYPE = "bannerAd";
    public static final String INFO_CARD_TYPE = "infoCard";

    public String getIconUrl() {
        return this.iconUrl;
    }
    public String getTitle() {
        return this.title;
    }
    public int getIndex() {
        return this.index;
    }
    public int getTotal() {
        return this.total;
    }
    public JSONObject getExtras() {
        return this.extras;
    }
    public String getDescription() {
        return this.description;
    }
    public String getAppId() {
        return this.appId;
    }
    public int getType() {
        return this.type;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public void setType(int type) {
        this.type = type;
    }
}
