package com.huawei.fastapp;

/**
 * What one share request carries to the share screens: its type (0 link, 1 text, 2 image, 3 audio, 4 video), the
 * texts, the link and the image and media addresses.
 */
public class ShareParams {
    private final int shareType;
    private final String title;
    private final String summary;
    private final String targetUrl;
    private final String imageBasePath;
    private final String mediaUrl;

    public ShareParams(int shareType, String title, String summary, String targetUrl, String imageBasePath,
        String mediaUrl) {
        this.shareType = shareType;
        this.title = title;
        this.summary = summary;
        this.targetUrl = targetUrl;
        this.imageBasePath = imageBasePath;
        this.mediaUrl = mediaUrl;
    }

    public int getShareType() {
        return shareType;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getImageBasePath() {
        return imageBasePath;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }
}
