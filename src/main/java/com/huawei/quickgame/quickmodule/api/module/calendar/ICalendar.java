/*
 * Contract for inserting a calendar event, implemented by CalendarModule.
 */
package com.huawei.quickgame.quickmodule.api.module.calendar;

import com.huawei.quickapp.framework.bridge.JSCallback;

public interface ICalendar {
    void insert(Object param, JSCallback callback);
}
