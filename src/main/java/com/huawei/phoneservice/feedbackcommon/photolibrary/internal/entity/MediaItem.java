package com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity;

/**
 * One picture or video picked for a feedback: where the file lies on the device.
 */
public class MediaItem {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
