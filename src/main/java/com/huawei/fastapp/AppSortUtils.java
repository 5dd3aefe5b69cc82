/*
 * Maintains a JSON array of package names, stored in preferences under "key_flag_my_app_sort",
 * that records the order of the user's apps. saveAppSort reads the stored array and inserts the
 * app's package through insertApp. It then calls removeApp to drop every other copy of that
 * package, so only the newly placed entry remains, and writes the array back. saveFirstAppSort
 * appends the package to the end without any position handling.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.Iterator;

/*
 * class for adapter flag and key of my app sort
 */
public class AppSortUtils {
    
    /**
     * 往列表指定位置添加应用，如果指定位置不小于列表大小，直接插入到列表尾部
     * @param index 要添加应用在列表的位置
     * @param sortArray 后台排列列表
     * @param appItem 添加的应用
     * @return JSONArray
     */
    public static JSONArray insertApp(int index, JSONArray sortArray, MyAppItem appItem) {
        // Callers get null for a negative index or null inputs and must handle it.
        if (index < 0 || sortArray == null || appItem == null) {
            return null;
        }
        // An index past the end appends. For example, with 3 entries and index 7, the package
        // lands at position 3.
        if (index >= sortArray.size()) {
            sortArray.add(appItem.getPkgName());
        } else {
            sortArray.add(index, appItem.getPkgName());
        }
        return sortArray;
    }
    
    /**
     * 删除列表中除有效位置外的重复应用
     *
     * @param sortArray 后台排列列表
     * @param appItem 重复应用
     * @param pos 有效应用位置
     */
    public static void removeApp(JSONArray sortArray, MyAppItem appItem, int pos) {
        if (sortArray == null || appItem == null || appItem.getPkgName() == null) {
            return;
        }
        // Removal goes through the iterator, so the list can change while it is walked. index
        // still counts every visited entry, removed ones included, so pos refers to positions
        // before any removal. For example, ["a","b","a"] with pos 2 for "a" removes index 0 and
        // keeps index 2, giving ["b","a"]. Non-string entries are skipped but still counted.
        Iterator<Object> it = sortArray.iterator();
        int index = 0;
        while (it.hasNext()) {
            Object object = it.next();
            if (object instanceof String) {
                if (((String) object).equals(appItem.getPkgName())) {
                    if (index != pos) {
                        it.remove();
                    }
                }
            }
            index++;
        }
    }
    
    /**
     * 保存添加应用到指定位置的列表
     *
     * @param context context
     * @param appItem appItem
     * @param position position
     * @param key key
     */
    public static void saveAppSort(final Context context, MyAppItem appItem, int position, String key) {
        FastAppPreferenceManager prefs = FastAppPreferenceManager.getInstance(context);
        String myApps = prefs.getString("key_flag_my_app_sort", "[]");
        JSONArray jsonArray = JSON.parseArray(myApps);
        // When the parsed array is empty, nothing is inserted or saved.
        if (CollectionUtils.isEmpty(jsonArray)) {
            return;
        }
        jsonArray = AppSortUtils.insertApp(position, jsonArray, appItem);
        // insertApp placed the package at min(position, oldSize), which equals min(position,
        // newSize - 1). For example, with 3 entries and position 5, it is appended at 3, the size
        // becomes 4, and min(5, 3) = 3 is the copy kept.
        AppSortUtils.removeApp(jsonArray, appItem,
            jsonArray != null ? Math.min(position, jsonArray.size() - 1) : position);
        // A negative position or a null appItem makes insertApp return null. In that case "[]" is
        // written in place of the old list.
        String array = jsonArray != null ? jsonArray.toString() : "[]";
        FastAppPreferenceManager.getInstance(context).putString("key_flag_my_app_sort", array);
    }
    
    /**
     * 保存添加应用到列表尾部的列表
     *
     * @param context context
     * @param appItem appItem
     * @param key key
     */
    public static void saveFirstAppSort(final Context context, MyAppItem appItem, String key) {
        FastAppPreferenceManager preference = FastAppPreferenceManager.getInstance(context);
        String appSort = preference.getString("key_flag_my_app_sort", "[]");
        JSONArray jsonArray = JSON.parseArray(appSort);
        // Appends with no duplicate check, so a package already in the list appears twice.
        jsonArray.add(appItem.getPkgName());
        String array = jsonArray.toString();
        FastAppPreferenceManager.getInstance(context).putString("key_flag_my_app_sort", array);
    }
}
