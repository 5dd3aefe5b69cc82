package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * App sort manager
 *
 */
public class AppSortManager {
    public static final String TAG = "MyAppSortManagement";

    /**
     * update app sort array
     *
     * @param originalList This is the original data of the application.
     * @param oldSortList Indicates the old application sequence.
     * @param isOldVersionData Whether missing package names are appended to the end instead of the front.
     * @return Indicates the array after the application sequence is updated.
     */
    public static JSONArray buildSortArray(List<MyAppItem> originalList,
        JSONArray oldSortList, boolean isOldVersionData) {
        // A null saved order gives an empty array; it is not rebuilt from originalList.
        if (oldSortList == null) {
            return new JSONArray();
        }

        JSONArray newSortList = new JSONArray();
        // With no apps, the saved order is cleared in place and the result stays an empty array.
        if (AppUtils2.isEmptyList(originalList)) {
            if (!AppUtils2.isEmptyList(oldSortList)) {
                oldSortList.clear();
            }
        } else if (originalList.size() > oldSortList.size() || hasMissing(originalList, oldSortList)) {
            if (isOldVersionData) {
                newSortList = appendMissing(originalList, oldSortList);
            } else {
                newSortList = prependMissing(originalList, oldSortList);
            }
        } else {
            newSortList = retainExisting(originalList, oldSortList);
        }
        // Every branch passes through distinct, so duplicates from the saved data or from
        // originalList never reach the caller.
        return distinct(newSortList);
    }

    /**
     * distinct sort array, delete replication.
     *
     * @param pkgNameArray Indicates the application sequence.
     * @return Indicates the sorted array.
     */
    public static JSONArray distinct(JSONArray pkgNameArray) {
        if (pkgNameArray == null) {
            return null;
        }
        Set<String> seenNames = new HashSet<String>();
        JSONArray distinctArray = new JSONArray();
        // The first occurrence wins and order is kept, e.g. ["a","b","a","c","b"] becomes
        // ["a","b","c"].
        for (int i = 0; i < pkgNameArray.size(); i++) {
            if (!seenNames.contains(pkgNameArray.getString(i))) {
                seenNames.add(pkgNameArray.getString(i));
                distinctArray.add(pkgNameArray.getString(i));
            }
        }
        return distinctArray;
    }

    private static boolean hasMissing(List<MyAppItem> originalList, JSONArray oldSortList) {
        for (MyAppItem myAppItem : originalList) {
            if (!oldSortList.contains(myAppItem.getPkgName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends the package names that are missing from the sort array to its end.
     *
     * @param originalList This is the original data of the application.
     * @param oldSortList Indicates the old application sequence.
     * @return Indicates the array after the application sequence is updated.
     */
    public static JSONArray appendMissing(List<MyAppItem> originalList, JSONArray oldSortList) {
        // Mutates oldSortList and returns the same instance. New names go to the end in
        // originalList order, e.g. saved ["a"] with apps a,b,c gives ["a","b","c"].
        for (MyAppItem myAppItem : originalList) {
            if (!oldSortList.contains(myAppItem.getPkgName())) {
                oldSortList.add(myAppItem.getPkgName());
            }
        }
        return oldSortList;
    }

    /**
     * Delete the data that is out of date or does not exist in the array.
     *
     * @param originalList This is the original data of the application.
     * @param oldSortList Indicates the old application sequence.
     * @return Indicates the array after the application sequence is updated.
     */
    public static JSONArray retainExisting(List<MyAppItem> originalList, JSONArray oldSortList) {
        JSONArray itemArray = new JSONArray();
        for (MyAppItem myAppItem : originalList) {
            itemArray.add(myAppItem.getPkgName());
        }

        // retainAll keeps the saved order and drops names of apps that are gone. Repeated names
        // survive until distinct runs.
        oldSortList.retainAll(itemArray);
        return oldSortList;
    }

    /**
     * Puts the package names that are missing from the sort array in front of it.
     *
     * @param originalList This is the original data of the application.
     * @param oldSortList Indicates the old application sequence.
     * @return Indicates the array after the application sequence is updated.
     */
    public static JSONArray prependMissing(List<MyAppItem> originalList, JSONArray oldSortList) {
        // Copies into a linked list so that new names can be put in front. oldSortList is still
        // appended to, so a name repeated in originalList is added only once.
        List<String> oldJSONArrayToList = JSON.parseArray(oldSortList.toJSONString(), String.class);
        LinkedList<String> oldLinkedList = new LinkedList<String>(oldJSONArrayToList);
        for (MyAppItem myAppItem : originalList) {
            if (!oldSortList.contains(myAppItem.getPkgName())) {
                oldSortList.add(myAppItem.getPkgName());
                // Each new name goes to the head, so new apps come out in reverse order, e.g.
                // saved ["a"] with apps a,b,c gives ["c","b","a"].
                oldLinkedList.addFirst(myAppItem.getPkgName());
            }
        }
        // Returns a new array, but oldSortList has also been changed by the loop.
        return JSON.parseArray(JSON.toJSONString(new ArrayList<String>(oldLinkedList)));
    }

    /**
     * get sort app list
     *
     * @param originalList This is the original data of the application.
     * @param context Indicates the Context parameter.
     * @return Indicates the array after the application sequence is updated.
     */
    public static List<MyAppItem> sortAppList(List<MyAppItem> originalList, Context context) {
        JSONArray oldSortList =
                JSON.parseArray(FastAppPreferenceManager.getInstance(context).getString("key_flag_my_app_sort", "[]"));
        // update sort list when listSize > oldSortListSize or listSize <= oldSortListSize
        String packageNameArrayString = buildSortArray(originalList, oldSortList, false).toString();
        JSONArray packageNameArray = JSON.parseArray(packageNameArrayString);

        // The rebuilt order is saved before sorting, so the next call starts from it.
        FastAppPreferenceManager.getInstance(context).putString("key_flag_my_app_sort",
            packageNameArrayString);
        // A non-null order array is enough to sort. The stored int flag only matters when parsing
        // gave null.
        if (FastAppPreferenceManager.getInstance(context).getInt(
            "key_flag_my_data", 0) != 0
            || packageNameArray != null) {
            return sortByOrder(originalList, packageNameArray);
        }
        return originalList;
    }

    /**
     * According to the application sequence, consistent with the sort array
     *
     * @param originalAppList Indicates the unsorted array.
     * @param sortArray Indicates the application sequence.
     * @return Indicates the array after the application sequence is updated.
     */
    public static List<MyAppItem> sortByOrder(List<MyAppItem> originalAppList, JSONArray sortArray) {
        // Apps whose package is not in sortArray are dropped. The cost is sortArray size times
        // list size. A null input gives an empty list, not the original.
        List<MyAppItem> appArrayAfterSortList = new ArrayList<MyAppItem>();
        if (originalAppList == null) {
            return appArrayAfterSortList;
        }
        if (sortArray == null) {
            return appArrayAfterSortList;
        }
        for (int i = 0; i < sortArray.size(); i++) {
            for (int k = 0; k < originalAppList.size(); k++) {
                if (sortArray.get(i).equals(originalAppList.get(k).getPkgName())) {
                    appArrayAfterSortList.add(originalAppList.get(k));
                }
            }
        }
        return appArrayAfterSortList;
    }

    /**
     * update old sort data
     */
    public static void migrateOldSortData(@NotNull final Context context) {
        // This runs once. The flag is written only inside the callback, so a query that never
        // calls back leaves the migration pending.
        boolean isUpdated =
                FastAppPreferenceManager.getInstance(context).getBoolean("update_old_my_app_sort", false);
        if (!isUpdated) {
            MyAppManager.getInstance().queryApps(context, new CodeResultCallback<List<MyAppItem>>() {

                /**
                 * load success
                 */
                @Override
                public void onResult(int erroCode, String message, List<MyAppItem> queryResult) {
                    FastLogUtils.iF(TAG, "updateMyAppSort onLoadSucceed");
                    List<MyAppItem> appListUpdate = new ArrayList<MyAppItem>();

                    if (!AppUtils2.isEmptyList(queryResult)) {
                        for (MyAppItem item : queryResult) {
                            // Only entries with a valid app name and a non-PWA package take part
                            // in the saved order.
                            if (RpkUtils.isValidAppName(item.getAppName()) && !PackageNameUtil.isPwaPackage(
                                item.getPkgName())) {
                                appListUpdate.add(item);
                            }
                        }
                    }

                    JSONArray oldSortList =
                            JSON.parseArray(FastAppPreferenceManager.getInstance(context).getString("key_flag_my_app_sort", "[]"));
                    // Passes true, so names found during migration are appended after the existing
                    // order rather than put in front.
                    String packageNameArrayString = buildSortArray(appListUpdate, oldSortList, true).toString();
                    // update app sort
                    FastAppPreferenceManager.getInstance(context).putString("key_flag_my_app_sort",
                        packageNameArrayString);

                    FastAppPreferenceManager.getInstance(context).putBoolean(
                            "update_old_my_app_sort", true);
                    FastLogUtils.iF(TAG, "updateMyAppSort success");
                }
            });
        }
    }
}
