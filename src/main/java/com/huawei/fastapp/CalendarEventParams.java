package com.huawei.fastapp;

/**
 * One event that a web app adds to the phone calendar (system.phoneCalendar): times in milliseconds,
 * the reminder and, for a repeating event, its interval and end (in seconds).
 */
public class CalendarEventParams {
    private String title;

    private String description;

    private String location;

    private long startTime;

    private long endTime;

    private boolean allDay;

    /**
     * A reminder is on unless the app turns it off.
     */
    private boolean alarm = true;

    private long alarmOffset;

    private String repeatInterval;

    private long repeatEndTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * An event without an end ends when it starts.
     */
    public long getEndTime() {
        return endTime != 0 ? endTime : startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public long getAlarmOffset() {
        return alarmOffset;
    }

    public void setAlarmOffset(long alarmOffset) {
        this.alarmOffset = alarmOffset;
    }

    public String getRepeatInterval() {
        return repeatInterval;
    }

    public void setRepeatInterval(String repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    public long getRepeatEndTime() {
        return repeatEndTime;
    }

    public void setRepeatEndTime(long repeatEndTime) {
        this.repeatEndTime = repeatEndTime;
    }
}
