/*
 * Log levels paired with int values: the six from VERBOSE to ASSERT take android.util.Log's
 * constants, and ALL (0), OUT (100), NONE (255) and UNKNOWN (-1) use fixed numbers. The static
 * block indexes every constant by value and by name, so both get methods are plain map lookups.
 */
package com.huawei.qgbase.log.log;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误级别
 */
public enum LogLevel {
    ALL(0),
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    ASSERT(Log.ASSERT),
    OUT(100),
    NONE(255),
    UNKNOWN(-1);

    private final int levelValue;

    LogLevel(int v) {
        levelValue = v;
    }

    private static final Map<Integer, LogLevel> VALUE_MAP = new HashMap<Integer, LogLevel>();
    private static final Map<String, LogLevel> STR_MAP = new HashMap<String, LogLevel>();

    static {
        for(LogLevel LogLevel : values()) {
            VALUE_MAP.put(LogLevel.value(), LogLevel);
            STR_MAP.put(LogLevel.name(), LogLevel);
        }
    }

    /**
     * 获取日志级别值
     */
    public int value() {
        return this.levelValue;
    }

    /**
     * 获取日志级别值对应的枚举值
     * @param levelValue 日志级别值
     * @return LogLevel 枚举
     */
    public static LogLevel get(int levelValue) {
        // Returns null for a value with no constant, for example get(50). The values are all
        // distinct, so no map entry replaces another.
        return VALUE_MAP.get(levelValue);
    }

    /**
     * 获取日志级别字符串对应的枚举值
     * @param name 日志级别字符串
     * @return LogLevel 枚举
     */
    public static LogLevel get(String name) {
        // Matches the exact, case-sensitive constant name: "DEBUG" finds DEBUG, while "debug"
        // returns null.
        return STR_MAP.get(name);
    }
}
