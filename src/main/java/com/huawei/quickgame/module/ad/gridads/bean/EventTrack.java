package com.huawei.quickgame.module.ad.gridads.bean;

/**
 * One track entry of a GEP grid ad's extData: the event ("show") and the URL reported for it.
 */
public class EventTrack {
    private String event;

    private String trackUrl;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }
}
