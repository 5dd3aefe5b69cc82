/*
 * Keeps process-wide static state keyed by app id: an integer minimum and maximum for each id, an
 * active flag for each id, and a list of pending names. setActive sets every existing flag to
 * false before marking one id, and getActiveMinValue and getActiveMaxValue look up the bounds of
 * the true entry they find. Blank ids are ignored by the setters and give false or 0 from the
 * getters. clearAll resets the flags and bounds but leaves pendingNames as it is. The maps are
 * plain HashMaps with no synchronization.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppStateRegistry {
    /**
     * Not emptied by clearAll. addPendingName appends every name, duplicates included.
     */
    public static final List<String> pendingNames = new ArrayList();
    public static Map<String, Integer> maxValues = new HashMap();
    public static Map<String, Integer> minValues = new HashMap();
    public static Map<String, Boolean> activeFlags = new HashMap();
    public static AppStateRegistry INSTANCE = new AppStateRegistry();

    public static List<String> getPendingNames() {
        return pendingNames;
    }

    public static AppStateRegistry getInstance() {
        return INSTANCE;
    }

    public static void addPendingName(String name) {
        pendingNames.add(name);
    }

    public void clearAll() {
        activeFlags.clear();
        maxValues.clear();
        minValues.clear();
    }

    public boolean isActive(String appId) {
        if (StringUtils5.isBlank(appId)) {
            return false;
        }
        // Checking containsKey first returns false for an unknown id instead of unboxing a null.
        return activeFlags.containsKey(appId) && activeFlags.get(appId).booleanValue();
    }

    public int getActiveMinValue() {
        // Returns the bounds of the first true entry met in HashMap order, which is unspecified.
        // With no active id the result is 0, the same value an unset bound gives.
        for (Map.Entry<String, Boolean> entry : activeFlags.entrySet()) {
            if (entry.getValue().booleanValue()) {
                return getMinValue(entry.getKey());
            }
        }
        return 0;
    }

    public int getActiveMaxValue() {
        for (Map.Entry<String, Boolean> entry : activeFlags.entrySet()) {
            if (entry.getValue().booleanValue()) {
                return getMaxValue(entry.getKey());
            }
        }
        return 0;
    }

    public int getMinValue(String appId) {
        if (minValues == null) {
            return 0;
        }
        if (StringUtils5.isBlank(appId)) {
            return 0;
        }
        // A missing id gives 0, so an unset minimum cannot be told apart from one stored as 0.
        return minValues.containsKey(appId) ? minValues.get(appId).intValue() : 0;
    }

    public int getMaxValue(String appId) {
        if (maxValues == null) {
            return 0;
        }
        if (!StringUtils5.isBlank(appId) && maxValues.containsKey(appId)) {
            return maxValues.get(appId).intValue();
        }
        return 0;
    }

    public void setMinValue(String appId, int min) {
        if (StringUtils5.isBlank(appId)) {
            return;
        }
        minValues.put(appId, Integer.valueOf(min));
    }

    public void setMaxValue(String appId, int max) {
        if (StringUtils5.isBlank(appId)) {
            return;
        }
        maxValues.put(appId, Integer.valueOf(max));
    }

    public void setActive(String appId) {
        if (StringUtils5.isBlank(appId)) {
            return;
        }
        // Resetting every flag first leaves a single active id, so setActive("a") followed by
        // setActive("b") gives {a=false, b=true}.
        for (Map.Entry<String, Boolean> entry : activeFlags.entrySet()) {
            entry.setValue(false);
        }
        activeFlags.put(appId, true);
    }
}
