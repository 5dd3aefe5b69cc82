package com.huawei.quickgame.module.ad.gridads.bean;

import java.util.List;

/**
 * One monitor of a PPS grid ad's extData: the event type ("imp", "click") and the URLs reported for it.
 */
public class Monitor {
    private String eventType;

    private List<String> url;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public List<String> getUrl() {
        return url;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }
}
