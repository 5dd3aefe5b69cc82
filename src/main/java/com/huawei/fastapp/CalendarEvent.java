package com.huawei.fastapp;

import java.util.ArrayList;

/**
 * 日历事件对象
 *
 */
public class CalendarEvent {
    /**
     * title属性键，日历标题
     */
    public static final String TITLE_KEY = "title";

    /**
     * description属性键，描述信息
     */
    public static final String DESCRIPTION_KEY = "description";

    /**
     * 开始时间属性键
     */
    public static final String START_DATE_KEY = "startDate";

    /**
     * 结束时间属性键
     */
    public static final String END_DATE_KEY = "endDate";

    /**
     * 时区属性键
     */
    public static final String TIMEZONE_KEY = "timezone";

    /**
     * all day属性键
     */
    public static final String ALL_DAY_KEY = "allDay";

    /**
     * rule属性键
     */
    public static final String RRULE_KEY = "rrule";

    /**
     * remind minutes属性键
     */
    public static final String REMIND_MINUTES_KEY = "remindMinutes";

    /**
     * organizer属性键
     */
    public static final String ORGANIZER_KEY = "organizer";

    /**
     * 日历标题
     */
    public String title;

    /**
     * 日历描述
     */
    public String description;

    /**
     * 开始时间
     */
    public long startDate;

    /**
     * 结束时间
     */
    public long endDate;

    /**
     * 时区
     */
    public String timezone;

    /**
     * 是否是全天事件
     */
    public boolean allDay;

    /**
     * 重复类型
     */
    public String rrule;

    /**
     * 提醒提前时间，单位:分钟
     */
    public ArrayList remindMinutes;

    /**
     * 发起人
     */
    public String organizer;

    /**
     * 获取日历标题
     *
     * @return 日历标题
     */
    public String getTitle() {
        // All fields are public, so these accessors can be bypassed. None of them validate.
        return title;
    }

    /**
     * 获取结束时间
     *
     * @return 日历结束时间
     */
    public long getEndDate() {
        // No check against startDate. An end before the start is returned as stored.
        return endDate;
    }

    /**
     * 获取时区
     *
     * @return 时区
     */
    public String getTimezone() {
        return timezone;
    }

    /**
     * 获取分钟提醒
     *
     * @return 分钟提醒
     */
    public ArrayList getRemindMinutes() {
        // Returns the stored raw list itself. Changes by the caller alter this event, and element
        // types are never checked.
        return remindMinutes;
    }

    /**
     * 获取日历重复类型
     *
     * @return 重复类型
     */
    public String getRrule() {
        return rrule;
    }

    /**
     * 获取开始时间
     *
     * @return 开始时间
     */
    public long getStartDate() {
        return startDate;
    }

    /**
     * 获取描述信息
     *
     * @return 日历描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 获取发起人
     *
     * @return 发起人
     */
    public String getOrganizer() {
        return this.organizer;
    }

    /**
     * 判断是否是全天事件
     *
     * @return true/false
     */
    public boolean isAllDay() {
        return allDay;
    }

    /**
     * 设置全天事件
     *
     * @param allDay true/false
     */
    public void setAllDay(boolean allDay) {
        // allDay is false until set.
        this.allDay = allDay;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置结束时间
     *
     * @param endDate 结束时间
     */
    public void setEndDate(long endDate) {
        // Stored as given, with no unit conversion or ordering check against startDate.
        this.endDate = endDate;
    }

    /**
     * 设置时区
     *
     * @param timezone 时区
     */
    public void setTimezone(String timezone) {
        // The timezone string is not validated.
        this.timezone = timezone;
    }

    /**
     * 设置分钟提醒
     *
     * @param remindMinutes 分钟提醒
     */
    public void setRemindMinutes(ArrayList remindMinutes) {
        // Stored by reference. null is accepted, and later changes to the caller's list show up
        // here.
        this.remindMinutes = remindMinutes;
    }

    /**
     * 设置日历重复类型
     *
     * @param rrule 日历重复类型
     */
    public void setRrule(String rrule) {
        // The recurrence rule is kept unparsed.
        this.rrule = rrule;
    }

    /**
     * 设置开始时间
     *
     * @param startDate 开始时间
     */
    public void setStartDate(long startDate) {
        // Stored as given. Whether startDate is earlier than endDate is never checked.
        this.startDate = startDate;
    }

    /**
     * 设置描述
     *
     * @param description 描述
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 设置发起人
     *
     * @param organizer 发起人
     */
    public void setOrganizer(String organizer) {
        // organizer may be null.
        this.organizer = organizer;
    }
}
