/*
 * Two constant names that pair a reported event's key with its value.
 */
package com.huawei.appgallery.foundation.bireport;

/**
 * 用于跨模块间统计所需的key.
 */
public interface BIReportKey {
    String EVENTKEY = "eventkey";
    String EVENTVALUE = "eventvalue";
}
