/*
 * Mutable record extending BaseModel that holds a count, a last-update time as a long and a level,
 * each open as a public field and through a getter and setter.
 */
package com.huawei.fastapp;

public class StatsRecord extends BaseModel {

    public int count;

    public long lastUpdateTime;

    public int level;

    public int getCount() {
        return count;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getLevel() {
        return level;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
