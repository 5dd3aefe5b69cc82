package com.huawei.quickgame.quickmodule.api.module.awardpolicy.bean;

/**
 *
 * 浏览
 *
 */
public class Browse {
    /**
     * 单次浏览时长
     */
    private int duration;
    /**
     * 浏览间隔（单位：天）
     */
    private int intervalDays;
    /**
     * 单次浏览获取积分上限
     */
    private int limit;
    /**
     * 浏览优先级
     */
    private int priority;

    /**
     * 根据名称获取对象的属性值.
     *
     * @return duration.
     */
    public int getDuration() {
        // Defaults to 0 when unset. No range check is made, so zero or negative values are kept as
        // given.
        return duration;
    }

    /**
     * 根据名称获取对象的属性值.
     *
     * @return intervalDays.
     */
    public int getIntervalDays() {
        // Defaults to 0 when unset, and no check keeps the interval positive.
        return intervalDays;
    }

    /**
     * 根据名称获取对象的属性值.
     *
     * @return limit.
     */
    public int getLimit() {
        return limit;
    }

    /**
     * 根据名称获取对象的属性值.
     *
     * @return priority.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * 设置浏览时长属性值.
     * @param duration 浏览时长
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 设置浏览间隔对象属性值.
     * @param intervalDays 浏览间隔
     */
    public void setIntervalDays(int intervalDays) {
        // Stored as given, with no validation of the day count.
        this.intervalDays = intervalDays;
    }

    /**
     * 设置浏览限制对象属性值.
     * @param limit 浏览限制对象
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * 浏览优先级.
     * @param priority 浏览优先级
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
