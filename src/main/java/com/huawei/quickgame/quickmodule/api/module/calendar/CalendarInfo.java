/*
 * Holds one calendar event as parsed by CalendarModule.handleParam and read back by addCalendar
 * when it builds the Events and Reminders rows.
 */
package com.huawei.quickgame.quickmodule.api.module.calendar;

import java.util.ArrayList;

public class CalendarInfo {
    /**
     * Key names of the incoming JSON object; they match the literal keys that handleParam reads.
     */
    public static final String ALL_DAY = "allDay";
    public static final String DESCRIPTION = "description";
    public static final String END_DATE = "endDate";
    public static final String ORGANIZER = "organizer";
    public static final String REMIND_MINUTES = "remindMinutes";
    public static final String RRULE = "rrule";
    public static final String START_DATE = "startDate";
    public static final String TIME_ZONE = "timezone";
    public static final String TITLE = "title";
    private boolean allDay;
    private String description;
    /**
     * endDate and startDate are stored exactly as given in the JSON and are written to dtend and
     * dtstart; handleParam rejects 0 for either.
     */
    private long endDate;
    private String organizer;
    /**
     * Raw list of reminder offsets as strings from getList. It may be null, which addCalendar
     * treats as no reminders, and each entry must parse as an int or the insert fails.
     */
    private ArrayList remindMinutes;
    private String rrule;
    private long startDate;
    /**
     * Time zone ID; handleParam fills in the device default when the JSON leaves it empty.
     */
    private String timezone;
    private String title;

    public String getDescription() {
        return this.description;
    }

    public long getEndDate() {
        return this.endDate;
    }

    public String getOrganizer() {
        return this.organizer;
    }

    public ArrayList getRemindMinutes() {
        return this.remindMinutes;
    }

    public String getRrule() {
        return this.rrule;
    }

    public long getStartDate() {
        return this.startDate;
    }

    public String getTimezone() {
        return this.timezone;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isAllDay() {
        return this.allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public void setRemindMinutes(ArrayList remindMinutes) {
        this.remindMinutes = remindMinutes;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
