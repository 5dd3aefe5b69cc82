package com.huawei.appgallery.agd.core.internalapi;

/**
 * One event of an ad that is reported for its slot: the event type (1, 2, 3, 8 and 9 are sent by
 * the native ads), its value ("0" everywhere) and the ad's detail id or event data.
 */
public class OpenEventInfo {
    private final int eventType;
    private final String eventValue;
    private final String eventData;

    public OpenEventInfo(int eventType, String eventValue, String eventData) {
        this.eventType = eventType;
        this.eventValue = eventValue;
        this.eventData = eventData;
    }

    public int getEventType() {
        return eventType;
    }

    public String getEventValue() {
        return eventValue;
    }

    public String getEventData() {
        return eventData;
    }

    @Override
    public String toString() {
        return "OpenEventInfo{eventType=" + eventType + ", eventValue=" + eventValue + ", eventData=" + eventData + "}";
    }
}
