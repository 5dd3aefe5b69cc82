/*
 * Holds the four event name strings sent with reports, plus a marker annotation that limits a
 * String to those names.
 */
package com.huawei.quickgame.bireport.api.constant;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PPSEventType {
    /**
     * 快应用留存事件
     */
    String fastAppRetentionEvent = "fastAppRetention";

    /**
     * 快应用激活事件
     */
    String fastAppActivationEvent = "fastAppActivation";

    /**
     * 快应用添加桌面事件
     */
    String addDeskEvent = "addDesk";

    /**
     * 快应用删除桌面事件
     */
    String delDeskEvent = "delDesk";

    /**
     * Source retention means only lint checks the values; the annotation is gone after
     * compilation.
     */
    @StringDef({fastAppRetentionEvent, fastAppActivationEvent, addDeskEvent, delDeskEvent})
    @Retention(RetentionPolicy.SOURCE)
    @interface EventType {
    }
}
