/*
 * Mutable holder for a card's display, source and launch attributes. Callers fill it through the
 * setters or by writing the public fields directly, and read it back through the getters. No
 * method checks, trims or converts a value, so each getter returns exactly what was last stored.
 * Fields that were never set keep their Java defaults of null, false or 0, except remark.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

public class CardInfo3 {
    /**
     * Read by isLoaded and written by setLoadedFlag; no other method in the class touches it.
     */
    public boolean loaded;
    public String cardId;
    public String category;
    /**
     * visible and hidden are separate fields and nothing links them, so both can be true, or both
     * false, at the same time.
     */
    public boolean visible;
    public boolean hidden;
    /**
     * width and height take any int, including zero or negative values, with no range check.
     */
    public int width;
    public int height;
    public boolean enabled;
    /**
     * Kept by reference: setExtraData stores the object it is given and getExtraData returns that
     * same object, so changes made through either one change this card's data.
     */
    public JSONObject extraData;
    public String signature;
    public String cover;
    public String title;
    public String subtitle;
    public String sourceUrl;
    public String packageName;
    public String bannerUrl;
    public String name;
    public String url;
    public String keywords;
    public String tag;
    public String label;
    public String iconPath;
    public String screenType;
    /**
     * Starts as a non-null empty string, so getRemark returns non-null unless setRemark was called
     * with null.
     */
    public String remark = "";
    public String summary;
    public String language;
    public String templateVersion;
    /**
     * Game launch values that GameLauncher reads; they keep their defaults until the launch fills them.
     */
    public String logLevel;
    /**
     * This field and the ones around it have getters but no setters in this class, so only a
     * direct write to the public field changes them from null or false.
     */
    public boolean debugEnabled;
    public String leagueAppId;
    public String agDetailId;

    public boolean isLoaded() {
        return loaded;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setTemplateVersion(String templateVersion) {
        this.templateVersion = templateVersion;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setExtraData(JSONObject extraData) {
        this.extraData = extraData;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * This is the only setter for loaded, and its getter is isLoaded, so the two names do not
     * follow one pattern.
     */
    public void setLoadedFlag(boolean loaded) {
        this.loaded = loaded;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Accepts null and replaces the non-null starting value.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getCardId() {
        return cardId;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getTemplateVersion() {
        return templateVersion;
    }

    public String getCategory() {
        return category;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public JSONObject getExtraData() {
        return extraData;
    }

    public String getSignature() {
        return signature;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTag() {
        return tag;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCover() {
        return cover;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getScreenType() {
        return screenType;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getRemark() {
        return remark;
    }

    public String getSummary() {
        return summary;
    }

    public String getLanguage() {
        return language;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * The getters from here to the end read the launch fields, which only direct field writes can
     * change.
     */
    public String getLogLevel() {
        return logLevel;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public String getLeagueAppId() {
        return leagueAppId;
    }

    public String getAgDetailId() {
        return agDetailId;
    }
}
