/*
 * Carries one menu-card item as plain fields: each setter stores its argument unchanged and each
 * getter returns it, so each field is null, or 0 for the int fields, until set.
 */
package com.huawei.fastapp;

/**
 * One app or service item of a menu card, as MenuCardDataHelper.parseItem reads it from the card JSON (package,
 * detailId, name, icon URL, memo, ctype, tagName, appid, type, submitType, detailType; a small-lantern card adds
 * its red point).
 */
public class AppInfoBean3 {
    private String packageName;
    private String detailId;
    private String name;
    /**
     * The only icon field: both getIcon and getIconUrl read it, so setIcon changes what both
     * return.
     */
    private String icon;
    private String memo;
    /**
     * ctype, type, submitType and detailType are ints that start at 0, so an item whose setter was
     * never called reads the same as one given an explicit 0.
     */
    private int ctype;
    private String tagName;
    private String appId;
    private int type;
    private int submitType;
    private int detailType;
    /**
     * Null unless setRedPointInfo stores one; since only a small-lantern card adds a red point,
     * readers should expect null for other items.
     */
    private RedPointInfo redPointInfo;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubmitType() {
        return submitType;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public RedPointInfo getRedPointInfo() {
        return redPointInfo;
    }

    public void setRedPointInfo(RedPointInfo redPointInfo) {
        this.redPointInfo = redPointInfo;
    }

    /** The icon field holds the icon's URL. */
    public String getIconUrl() {
        // Returns the same value as getIcon, an alias over one field rather than a second stored
        // address.
        return icon;
    }
}
