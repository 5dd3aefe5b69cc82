/*
 * Plain mutable holder for one incident's text fields, each set and read on its own with no
 * validation.
 */
package com.huawei.hms.maps.adv.model.incidentdetail.dto;

/** Detail of one traffic incident: id, type, description and start/end times. */
public class IncidentDetail {
    /**
     * Every field is a String and stays null until set.
     */
    private String eventId;
    private String eventType;
    private String description;
    /**
     * Times are kept as the strings given; nothing here parses them or checks that the start comes
     * before the end.
     */
    private String startTime;
    private String endTime;

    public String getEventId() { return eventId; }
    public void setEventId(String eventId) { this.eventId = eventId; }
    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
}
