/*
 * Tracks, per instance ID, the callback IDs whose results are to be blocked, in one static map
 * shared by every caller. Callers add an ID, test it with isBlocked, and remove it once it has
 * been handled; clearAll drops every instance's set. Sets are created on first add.
 */
package com.huawei.quickapp.framework.bridge;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QuickAPPJsbCallBackControl {
    private static final Map<String, Set<String>> blockedCallBack = new HashMap<>();

    public static void addBlockedCallBack(String instanceId, String callbackId) {
        Set<String> list = blockedCallBack.get(instanceId);
        if (list == null) {
            list = new HashSet<>();
            blockedCallBack.put(instanceId, list);
        }
        list.add(callbackId);
    }

    public static void clearAll() {
        blockedCallBack.clear();
    }

    public static boolean isBlocked(String instanceId, String callbackId) {
        Set<String> list = blockedCallBack.get(instanceId);
        // An instance with no set, or with an empty one, blocks nothing.
        if (list == null || list.isEmpty()) {
            return false;
        }
        return list.contains(callbackId);
    }

    public static void removeBlockedCallBack(String instanceId, String callbackId) {
        Set<String> list = blockedCallBack.get(instanceId);
        if (list == null) {
            return;
        }
        list.remove(callbackId);
    }
}
