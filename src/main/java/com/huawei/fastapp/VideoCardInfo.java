/*
 * Carries one video card's report fields and play switches as public fields with plain getters, so
 * callers may set fields directly and read them through the getters.
 */
package com.huawei.fastapp;

/**
 * What a video card hands CardVideoManager.putCardInfo for the play reports (ids, url, log fields)
 * and the play rules (playable, replay the last one, reports off).
 */
public class VideoCardInfo {
    /**
     * No field has an initial value: strings start as null and flags as false until the card sets
     * them.
     */
    public String appId;
    public String appName;
    public String logId;
    public String logSource;
    public String spId;
    public String videoId;
    public String videoUrl;
    /**
     * Since the flag starts false, a card that never sets it reads as not playable.
     */
    public boolean playable;
    public boolean replayLast;
    public boolean reportDisabled;
    public boolean errorReportDisabled;
    public String trace;
    public String serviceType;

    public String getAppId() {
        return this.appId;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getLogId() {
        return this.logId;
    }

    public String getLogSource() {
        return this.logSource;
    }

    public String getSpId() {
        return this.spId;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public String getTrace() {
        return this.trace;
    }

    public String getServiceType() {
        return this.serviceType;
    }

    public boolean isPlayable() {
        return this.playable;
    }

    public boolean isReplayLast() {
        return this.replayLast;
    }

    public boolean isReportDisabled() {
        return this.reportDisabled;
    }

    /**
     * Returns the field as stored; being false by default, error reports stay on unless the card
     * turns them off.
     */
    public boolean isErrorReportDisabled() {
        return this.errorReportDisabled;
    }
}
