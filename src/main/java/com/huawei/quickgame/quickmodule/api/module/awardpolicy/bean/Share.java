/*
 * Plain bean holding an integer priority and a share URL string through unvalidated getters and
 * setters; until set, priority is 0 and shareUrl is null.
 */
package com.huawei.quickgame.quickmodule.api.module.awardpolicy.bean;

public class Share {
    private int priority;

    private String shareUrl;

    public int getPriority() {
        return priority;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
