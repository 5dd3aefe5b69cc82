/*
 * Holds one reported event, its ID and its ordered key-value map, as buffered by
 * SupplementDataUtils until the analytics SDK is initialized; the constructor and setters keep the
 * given map reference as is.
 */
package com.huawei.appgallery.bireport.bean;

import java.util.LinkedHashMap;

public class AnalyticInfo {
    private LinkedHashMap<String, String> eventValue;
    private String eventId;

    public AnalyticInfo(String eventId, LinkedHashMap<String, String> eventValue) {
        this.eventId = eventId;
        this.eventValue = eventValue;
    }

    public String getEventId() {
        return eventId;
    }

    public LinkedHashMap<String, String> getEventValue() {
        return eventValue;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventValue(LinkedHashMap<String, String> eventValue) {
        this.eventValue = eventValue;
    }
}
