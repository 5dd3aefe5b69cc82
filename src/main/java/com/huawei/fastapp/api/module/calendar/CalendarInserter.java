package com.huawei.fastapp.api.module.calendar;

import com.taobao.weex.bridge.JSCallback;

/**
 * 日历插入类
 */
public interface CalendarInserter {
    /**
     * 插入一行
     *
     * @param event event
     * @param callback callback
     */
    void insert(Object event, JSCallback callback);
}
