package com.huawei.fastapp;

/**
 * The crontab task set: the plugin loads that CrontabTaskScheduler runs once, some time after the application starts.
 */
public interface CrontabTaskSet {
}
