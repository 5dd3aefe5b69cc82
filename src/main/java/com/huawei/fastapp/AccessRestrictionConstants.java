/*
 * Constants for content restriction: an intent action, a 3000 ms timeout, level values 1 and 0,
 * and a 7-day cache duration of 604,800,000 ms whose final multiplication by 1000L is done in long
 * arithmetic.
 */
package com.huawei.fastapp;

/**
 * 内容限制常量参数
 *
 */
public interface AccessRestrictionConstants {

    /**
     * 内容限制action
     */
    String ACCESS_RESTRICTIONS_ACTION = "com.huawei.appmarket.intent.action.ACCESS_RESTRICTIONS";

    /**
     * 内容限制级别在后台的数据返回超时时长，ms
     */
    int TIMEOUT_MS = 3000;

    /**
     * 本地补充的默认级别值
     */
    int DEFAULT_LEVEL = 1;

    /**
     * 本地补充的空值时需要
     */
    int NONE_LEVEL = 0;

    /**
     * 缓存级别/儿童模式的时长，ms
     */
    long CACHE_DURATION_MS = 7 * 24 * 3600 * 1000L;

    /**
     * 传入的key值
     */
    String EXTRA_CLIENT_PACKAGE = "content_restrict_client_package";
    /**
     * Further extra keys, each with the content_restrict_ prefix like the client package key.
     */
    String EXTRA_CLIENT_NAME = "content_restrict_client_name";
    String EXTRA_CHILD_MODE = "content_restrict_child_mode";
    String EXTRA_FIRST_CHANGE_LEVEL = "content_restrict_first_change_level";
    String EXTRA_LOCAL_REPLACE_LEVEL = "content_restrict_local_replace_level";

    /**
     * 日志打印的常量
     *
     */
    interface GlobalLogConstants {
        String LOG_PREFIX = "[global] ";
    }
}
