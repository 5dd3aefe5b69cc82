/*
 * Carries one reportable event: its id, type, name and timestamp, the applet id, version, sequence
 * and gray flag, the basic pack version, organisation id and API URL, free-text payload and custom
 * data, a numeric source code named from, and a user id. Instances are built either empty and then
 * filled through setters, or at once through the fifteen-argument constructor. appletSequence and
 * isGray are boxed types, so they can be null to mean "not given", whereas timestamp and from are
 * primitives that default to 0 when never set. toString prints every field and is the only derived
 * behaviour.
 */
package com.syvonix.lib.applet.db.entity;

/**
 * 上报事件表实体类
 *
 */
public class ReportEvent {

    private String id;
    private String eventType;
    private String eventName;
    private long timestamp;
    private String appletId;
    private String appletVersion;
    /**
     * Boxed so it may be null; code that unboxes it to an int throws a NullPointerException when
     * it is.
     */
    private Integer appletSequence;
    /**
     * Boxed like appletSequence: null, true and false are three distinct states.
     */
    private Boolean isGray;
    private String basicPackVersion;
    private String organId;
    private String apiUrl;
    private String payload;
    private String customData;
    /**
     * Primitive, so an instance built with the no-argument constructor reports 0 until setFrom is
     * called.
     */
    private int from;
    private String userId;

    public ReportEvent() {
    }

    /**
     * Parameters follow the field order, and nine of them are Strings, some of them adjacent, so
     * swapping two compiles without error and stores values in the wrong fields.
     */
    public ReportEvent(String id, String eventType, String eventName, long timestamp, String appletId, String appletVersion, Integer appletSequence, Boolean isGray, String basicPackVersion, String organId, String apiUrl, String payload, String customData, int from, String userId) {
        this.id = id;
        this.eventType = eventType;
        this.eventName = eventName;
        this.timestamp = timestamp;
        this.appletId = appletId;
        this.appletVersion = appletVersion;
        this.appletSequence = appletSequence;
        this.isGray = isGray;
        this.basicPackVersion = basicPackVersion;
        this.organId = organId;
        this.apiUrl = apiUrl;
        this.payload = payload;
        this.customData = customData;
        this.from = from;
        this.userId = userId;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getAppletId() {
        return appletId;
    }

    /**
     * May return null; see the field.
     */
    public Integer getAppletSequence() {
        return appletSequence;
    }

    public String getAppletVersion() {
        return appletVersion;
    }

    public String getBasicPackVersion() {
        return basicPackVersion;
    }

    public String getCustomData() {
        return customData;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Named after the field, so it reads getIsGray rather than isGray, and it can return null.
     */
    public Boolean getIsGray() {
        return isGray;
    }

    public String getOrganId() {
        return organId;
    }

    public String getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getFrom() {
        return from;
    }

    public String getPayload() {
        return payload;
    }

    public String getUserId() {
        return userId;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setAppletId(String appletId) {
        this.appletId = appletId;
    }

    public void setAppletSequence(Integer appletSequence) {
        this.appletSequence = appletSequence;
    }

    public void setAppletVersion(String appletVersion) {
        this.appletVersion = appletVersion;
    }

    public void setBasicPackVersion(String basicPackVersion) {
        this.basicPackVersion = basicPackVersion;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setIsGray(Boolean isGray) {
        this.isGray = isGray;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Null fields print as null, from is printed inside quotes although it is an int, and payload
     * and customData are included in full, so the text grows with them.
     */
    @Override
    public String toString() {
        return "ReportEvent{" +
                "id='" + id + '\'' +
                ", eventType='" + eventType + '\'' +
                ", eventName='" + eventName + '\'' +
                ", timestamp=" + timestamp +
                ", appletId='" + appletId + '\'' +
                ", appletVersion='" + appletVersion + '\'' +
                ", appletSequence=" + appletSequence +
                ", isGray=" + isGray +
                ", basicPackVersion='" + basicPackVersion + '\'' +
                ", organId='" + organId + '\'' +
                ", apiUrl='" + apiUrl + '\'' +
                ", payload='" + payload + '\'' +
                ", customData='" + customData + '\'' +
                ", from='" + from + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
