/*
 * A process-wide registry of window sizes keyed by string, with at most one key flagged active and
 * cached current width/height values. Every field is static, so the singleton and any other
 * instance all share the same maps and values. Callers store sizes with putWidth/putHeight and
 * choose a key with setActive; refreshCurrent copies the active key's sizes into the current
 * values, and isInSameGroup compares current and active widths by bucket. Empty, unknown or
 * inactive keys read as UNSET_VALUE (-1).
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多窗模式各种状态的值
 */
public class MultiWindowState {

    public static final int UNSET_VALUE = -1;
    /**
     * Filled only through addName, which appends without checking for duplicates; no other method
     * here reads it.
     */
    public static final List<String> names = new ArrayList<String>();
    public static Map<String, Integer> widthByKey = new HashMap<String, Integer>();
    public static Map<String, Integer> heightByKey = new HashMap<String, Integer>();
    public static Map<String, Boolean> activeByKey = new HashMap<String, Boolean>();
    public static Integer currentWidth;
    /**
     * The chained assignment starts both current width and height at UNSET_VALUE.
     */
    public static Integer currentHeight = currentWidth = UNSET_VALUE;
    public static MultiWindowState instance = new MultiWindowState();

    public static List<String> getNames() {
        return names;
    }

    public static MultiWindowState getInstance() {
        return instance;
    }

    public static void addName(String name) {
        names.add(name);
    }

    /**
     * Clears every key's sizes and active flag; names is left untouched.
     */
    public void reset() {
        activeByKey.clear();
        widthByKey.clear();
        heightByKey.clear();
        resetCurrent();
    }

    public void resetCurrent() {
        currentWidth = UNSET_VALUE;
        currentHeight = UNSET_VALUE;
    }

    public boolean isActive(String key) {
        if (StringUtils.isEmpty(key)) {
            return false;
        }
        if (activeByKey.containsKey(key)) {
            return activeByKey.get(key);
        }
        return false;
    }

    public int getActiveHeight() {
        // Returns the height of the first entry flagged true in HashMap iteration order; setActive
        // leaves just one such entry.
        for (Map.Entry<String, Boolean> entry : activeByKey.entrySet()) {
            if (entry.getValue()) {
                return getHeight(entry.getKey());
            }
        }
        return UNSET_VALUE;
    }

    public int getActiveWidth() {
        for (Map.Entry<String, Boolean> entry : activeByKey.entrySet()) {
            if (entry.getValue()) {
                return getWidth(entry.getKey());
            }
        }
        return UNSET_VALUE;
    }

    public int getCurrentHeight() {
        return currentHeight;
    }

    public int getCurrentWidth() {
        return currentWidth;
    }

    public int getHeight(String key) {
        if (heightByKey == null || StringUtils.isEmpty(key) || !heightByKey.containsKey(key)) {
            return UNSET_VALUE;
        }
        return heightByKey.get(key);
    }

    public int getWidth(String key) {
        if (widthByKey == null || StringUtils.isEmpty(key) || !widthByKey.containsKey(key)) {
            return UNSET_VALUE;
        }
        return widthByKey.get(key);
    }

    /**
     * 判断是否在同一个组里面
     *
     * @param threshold 组
     * @return true是，false否
     */
    public boolean isInSameGroup(int threshold) {
        // Integer division buckets widths. Example: threshold 100 with current 250 and active 299
        // gives 2 == 2, so true; an active width of 310 gives 3, so false. A threshold of zero
        // throws ArithmeticException once currentWidth is set.
        return getCurrentWidth() != UNSET_VALUE
            && getCurrentWidth() / threshold == getActiveWidth() / threshold;
    }

    /**
     * 刷新状态
     */
    public final void refreshCurrent() {
        // If no key is active, both values stay at UNSET_VALUE; if several were true, the last one
        // iterated would win.
        currentWidth = UNSET_VALUE;
        currentHeight = UNSET_VALUE;
        for (Map.Entry<String, Boolean> entry : activeByKey.entrySet()) {
            if (entry.getValue()) {
                currentWidth = getWidth(entry.getKey());
                currentHeight = getHeight(entry.getKey());
            }
        }
    }

    public void putHeight(String key, int height) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        heightByKey.put(key, height);
    }

    public void putWidth(String key, int width) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        widthByKey.put(key, width);
    }

    /**
     * After this returns, the given key is the only entry mapped to true, so the getActive*
     * lookups see exactly one candidate.
     */
    public void setActive(String key) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        refreshCurrent();
        for (Map.Entry<String, Boolean> entry : activeByKey.entrySet()) {
            entry.setValue(false);
        }
        activeByKey.put(key, true);
    }
}
