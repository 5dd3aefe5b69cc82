/*
 * Holds one game share request: an integer share type plus five strings for title, summary, target
 * URL, local image path and media URL. Values come in through the constructor and can be replaced
 * through the setters.
 */
package com.huawei.quickgame.quickmodule.api.service.share;

/**
 * Game share info bean
 */
public class ShareInfo {
    /**
     * 分享类型
     */
    private int shareType;

    /**
     * 分享标题
     */
    private String title;

    /**
     * 分享内容描述
     */
    private String summary;

    /**
     * 分享网页地址
     */
    private String targetUrl;

    /**
     * 本地分享图片地址
     */
    private String imagePath;

    /**
     * 分享媒体地址
     */
    private String mediaUrl;

    /**
     * Stores each argument unchanged with no checks, so null strings reach the getters as null.
     * Five of the six parameters are Strings, so a swapped argument order still compiles.
     */
    public ShareInfo(int shareType, String title, String summary, String targetUrl, String imagePath,
        String mediaUrl) {
        this.shareType = shareType;
        this.title = title;
        this.summary = summary;
        this.targetUrl = targetUrl;
        this.imagePath = imagePath;
        this.mediaUrl = mediaUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public int getShareType() {
        return shareType;
    }

    public String getSummary() {
        return summary;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
