/*
 * Front for recently used service records. Most methods forward to the RecentDBLogic instance for
 * the given context, while the global on/off switch and maximum count live in the AdCheatSwitch
 * store. getDeduplicatedRecents builds a list sized to the device's column count, with at most
 * MAX_ITEMS_PER_PACKAGE entries per package. updateRecentsRules refreshes each record's
 * rule-engine status on a background executor, at most once every twelve hours (43200000 ms).
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.fastapp.api.module.recents.RecentDBLogic;
import com.huawei.fastapp.api.module.recents.RecentServiceItem;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecentsHelper {
    public static final String TAG = "MenuRecentServiceDataHelper";
    public static final int MAX_ITEMS_PER_PACKAGE = 2;
    public static final long UPDATE_INTERVAL_MS = 43200000L;
    /**
     * Deletes the stored record and picture matching the item's package name and name.
     */
    public static void addRecentItem(Context context, RecentServiceItem item) {
        RecentDBLogic.getInstance(context).deleteRecordAndPic(context, item.getPackageName(), item.getName());
    }

    /**
     * Deletes the record and picture keyed by package name and detail id.
     */
    public static void addRecent(Context context, String rpkPackageName, String detailId) {
        RecentDBLogic.getInstance(context).deleteRecordAndPic(context, rpkPackageName, detailId);
    }

    /**
     * Removes the package's records and pictures first, then its config entry.
     */
    public static void removeRecent(Context context, String rpkPackageName) {
        RecentDBLogic.getInstance(context).deleteRecordsAndPics(context, rpkPackageName);
        RecentDBLogic.getInstance(context).deleteConfig(rpkPackageName);
    }

    public static List<RecentServiceItem> queryRecents(Context context, String keyword, String limit) {
        // When the global switch is off, returns an empty list without querying the database.
        return !isRecentsAllowed() ? new ArrayList() : RecentDBLogic.getInstance(context).queryShowRecordOrderByTime(keyword, limit);
    }

    public static int getMaxRecents() {
        // Falls back to MAX_ITEMS_PER_PACKAGE (2) when no value is stored.
        return AdCheatSwitch.getInstance().getInt("recents_max", MAX_ITEMS_PER_PACKAGE);
    }

    public static List<RecentServiceItem> getDeduplicatedRecents(Context context, String whereClause) {
        int count = HwColumnSystemUtils.getColumnCount(context);
        // Example: with 4 columns the query limit is "39" (10*4-1) and at most 4 items are
        // returned. Once a package has two items selected, its further items are skipped.
        List<RecentServiceItem> allItems = queryRecents(context, whereClause, String.valueOf(10 * count - 1));
        List<RecentServiceItem> selected = new ArrayList<>();
        Map<String, Integer> counts = new HashMap<>();
        for (RecentServiceItem item : allItems) {
            String packageName = item.getPackageName();
            if (!counts.containsKey(packageName)) {
                counts.put(packageName, 0);
            }

            if (counts.get(packageName) >= MAX_ITEMS_PER_PACKAGE) {
                continue;
            }

            selected.add(item);
            counts.put(packageName, counts.get(packageName) + 1);
            if (selected.size() >= count) {
                break;
            }
        }

        return selected;
    }

    public static int getRecentCount(Context context, String rpkPackageName) {
        return RecentDBLogic.getInstance(context).getMaxCount(rpkPackageName);
    }

    public static boolean isRecentsAllowed() {
        // Allowed by default when nothing is stored; any stored value other than 1 means off.
        return AdCheatSwitch.getInstance().getInt("recents_allow", 1) == 1;
    }

    public static boolean isPackageAllowed(Context context, String rpkPackageName) {
        // Only a stored allow state of exactly 1 counts as allowed.
        return RecentDBLogic.getInstance(context).queryAllowState(rpkPackageName) == 1;
    }

    public static void setRecentsAllowed(boolean allow) {
        AdCheatSwitch.getInstance().putInt("recents_allow", allow ? 1 : 0);
    }

    /**
     * Saves the new global maximum, then passes the same value to the database's visible-record
     * update.
     */
    public static void setMaxRecents(Context context, int newValue) {
        AdCheatSwitch.getInstance().putInt("recents_max", newValue);
        RecentDBLogic.getInstance(context).updateVisibleRecords(newValue);
    }

    public static void setPackageAllowed(Context context, String rpkPackageName, boolean allow) {
        RecentDBLogic.getInstance(context).setConfigAllow(context, rpkPackageName, allow ? 1 : 0);
    }

    public static void setPackageRecentLimit(Context context, String rpkPackageName, int newLimit) {
        RecentDBLogic.getInstance(context).setConfigMax(context, rpkPackageName, newLimit);
    }

    public static void updateRecentsRules(final Context context) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                long lastUpdate = MenuHotServiceCache.getStore()
                    .getLong("recent_use_update_rule_time", 0L);
                long current = System.currentTimeMillis();
                // A stored -1 forces a refresh. Otherwise a gap of 12 hours or less in either
                // direction skips the run, and the default 0 lets the first run proceed.
                if (-1L != lastUpdate && Math.abs(current - lastUpdate) <= 43200000L) {
                    return;
                }

                List<RecentServiceItem> items = RecentDBLogic.getInstance(context)
                    .queryAllRecordRuleInfo();
                for (RecentServiceItem item : items) {
                    RuleEngineRequestBean bean = new RuleEngineRequestBean(item.getDeviceModel(),
                        item.getPackageName());
                    bean.setKindInfo(item.getHostVersion());
                    item.setPolicyStatus(RuleEngineHolder.getEngine().queryRule("recents", bean).getStatus());
                }

                RecentDBLogic.getInstance(context).updateRuleStatus(items);
                // The timestamp is written only after the statuses are saved, so a run that throws
                // earlier is retried on the next call.
                MenuHotServiceCache.getStore().putLong("recent_use_update_rule_time", current);
            }
        };
        ExecutorHolder.getExecutor().execute(task);
    }
}
