/*
 * Holds one scene card as a serializable record: card id, title, subtitle, description, scene and
 * link urls, icon and logo urls, a package name, a timestamp, view and click counts, a rank, an
 * extra string and a status code. Every accessor stores or returns its field directly, with no
 * checks or defaults, so all strings start null and all numbers start at 0. Because it is
 * Serializable, it can go through Java serialization, for example inside an Android Bundle.
 */
package com.huawei.fastapp.app.management.bean;

import java.io.Serializable;

public class SceneRecord implements Serializable {
    /**
     * Kept fixed at 1, so Java serialization accepts data written by another build of this class.
     * Fields added or removed are then filled with defaults or ignored, while changing a field's
     * type makes reading fail.
     */
    private static final long serialVersionUID = 1L;

    private String cardId;
    private String title;
    private String subtitle;
    private String description;
    private String sceneUrl;
    private String iconUrl;
    private String logoUrl;
    private String packageName;
    private String linkUrl;
    private long timestamp;
    private int viewCount;
    private int clickCount;
    private int rank;
    private String extra;
    private int status;

    public long getTimestamp() {
        return timestamp;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSceneUrl(String sceneUrl) {
        this.sceneUrl = sceneUrl;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSceneUrl() {
        return sceneUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getClickCount() {
        return clickCount;
    }

    public int getRank() {
        return rank;
    }

    public String getExtra() {
        return extra;
    }

    public int getStatus() {
        return status;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
