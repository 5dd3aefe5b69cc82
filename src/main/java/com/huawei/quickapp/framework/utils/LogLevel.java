package com.huawei.quickapp.framework.utils;

/**
 * The levels of the framework's and the scripts' logs, from the most verbose to the most severe.
 */
public enum LogLevel {
    VERBOSE("verbose", 2),
    DEBUG("debug", 3),
    LOG("log", 4),
    INFO("info", 4),
    WARN("warn", 5),
    ERROR("error", 6);

    private final String name;
    private final int priority;

    LogLevel(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    /**
     * Not negative when a message of the given level passes a threshold of this level.
     */
    public int compare(LogLevel level) {
        return level.priority - priority;
    }
}
