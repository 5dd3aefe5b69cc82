/*
 * Base for event reporters that receive an event name with string key-value pairs and carry a
 * priority and a level. Subclasses implement report, and getKeys returns an empty array unless
 * overridden.
 */
package com.huawei.fastapp;

import java.util.Map;

public abstract class ReportRecord {
    /**
     * Stays -1 until setLevel is called.
     */
    public int level = -1;
    public int priority;

    public abstract void report(String eventName, Map<String, String> eventValue);

    public String[] getKeys() {
        return new String[0];
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
