package com.huawei.hms.maps.adv.model;

import com.huawei.hms.maps.model.LatLng;

/** A traffic event point the user tapped: event id, type and position. */
public class TrafficPoi {
    private String eventId;
    private int type;
    private LatLng position;

    public String getEventId() { return eventId; }
    public void setEventId(String eventId) { this.eventId = eventId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
}
