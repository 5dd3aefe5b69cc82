package com.huawei.quickgame.quickmodule.api.module.awardpolicy.bean;

/**
 *
 * 创建快应用图标
 *
 */
public class Shortcut {
    /**
     * 创建快应用间隔（单位：天）
     */
    private int intervalDays;
    /**
     * 快应用事件优先级
     */
    private int priority;

    /**
     * 根据名称获取对象的属性值.
     * @return IntervalDays.
     */
    public int getIntervalDays() {
        // Defaults to 0 when unset, and the day count is not validated.
        return intervalDays;
    }

    /**
     * 根据名称获取对象的属性值.
     * @return Priority.
     */
    public int getPriority() {
        // Defaults to 0 when unset.
        return priority;
    }

    /**
     * 设置快应用间隔对象属性值.
     * @param intervalDays 快应用间隔
     */
    public void setIntervalDays(int intervalDays) {
        this.intervalDays = intervalDays;
    }

    /**
     * 设置快应用优先级属性值.
     * @param priority 快应用优先级属性值
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
