/*
 * Wraps a mutable long used to order units, with named levels from 0 to 500 in steps of 100.
 */
package com.huawei.quickapp.framework.creator;

import java.util.Objects;

/**
 * Priority
 */
public class Priority implements Comparable<Priority> {
    public static final Priority PRIORITY_MAX = new Priority(0L);
    public static final Priority PRIORITY_HIGHEST = new Priority(100L);
    public static final Priority PRIORITY_HIGH = new Priority(200L);
    public static final Priority PRIORITY_NORNAL = new Priority(300L);
    public static final Priority PRIORITY_LOW = new Priority(400L);
    public static final Priority PRIORITY_LOWEST = new Priority(500L);

    private long priority;

    public Priority(long priority) {
        this.priority = priority;
    }

    /**
     * Equality and hash depend only on the numeric value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Priority priority1 = (Priority) o;
        return this.priority == priority1.priority;
    }

    public long getPriority() {
        return this.priority;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.priority);
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "Priority{" +
                "priority=" + priority +
                '}';
    }

    /**
     * Compares in reverse, so the larger value sorts first: sorting 100 and 500 gives 500 then
     * 100, which places PRIORITY_LOWEST units ahead of PRIORITY_MAX ones in Creator.
     */
    @Override
    public int compareTo(Priority o) {
        return Long.compare(o.priority, priority);
    }
}
