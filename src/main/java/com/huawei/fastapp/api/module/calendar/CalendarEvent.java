/*
 * Holds one calendar event as a mutable bean: title, description, start and end times in
 * milliseconds since 1970, time zone, all-day flag, reminder minutes, recurrence rule and
 * organizer, each read and written through a plain getter and setter. No setter checks or converts
 * its value, so an end before the start, a null time zone or an empty reminder list is kept
 * exactly as given. The string constants hold property names such as "startDate" and
 * "remindMinutes", which differ from the field names startMillis and reminderMinutes.
 */
package com.huawei.fastapp.api.module.calendar;

import java.util.ArrayList;

/**
 * 日程信息类
 */
public class CalendarEvent {
    public static final String TITLE = "title";

    public static final String DESCRIPTION = "description";

    public static final String START_DATE = "startDate";

    public static final String END_DATE = "endDate";

    public static final String TIMEZONE = "timezone";

    public static final String ALL_DAY = "allDay";

    public static final String RRULE = "rrule";

    public static final String REMIND_MINUTES = "remindMinutes";

    public static final String ORGANIZER = "organizer";

    /**
     * 日程事件标题
     */
    private String title;

    /**
     * 日程描述
     */
    private String description;

    /**
     * 开始时间，从1970开始的毫秒数
     */
    private long startMillis;

    /**
     * 结束时间，从1970开始的毫秒数
     */
    private long endMillis;

    /**
     * 事件发生时区
     */
    private String timeZone;

    /**
     * 是否为全天日程事件
     */
    private boolean allDay;

    /**
     * 提前提醒分钟数
     */
    private ArrayList reminderMinutes;

    /**
     * RRULE重复规则字符串。例如：每周重复;周一到周五重复；每月某日重复等
     */
    private String rrule;

    /**
     * organizer
     */
    private String organizer;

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

    /**
     * An unset start or end stays at the long default 0, which is the 1970 epoch instant itself
     * and is not a "no value" marker.
     */
    public long getStartMillis() {
        return startMillis;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Defaults to false until setAllDay is called.
     */
    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    /**
     * The raw ArrayList gives no element type check, and the getter returns the same list object
     * the setter stored, so changes made through either reference show in this event.
     */
    public ArrayList getReminderMinutes() {
        return reminderMinutes;
    }

    public void setReminderMinutes(ArrayList reminderMinutes) {
        this.reminderMinutes = reminderMinutes;
    }

    public String getRrule() {
        return rrule;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }
}
