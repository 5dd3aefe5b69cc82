package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Iterator;

/**
 * The stored order of "my apps": a JSON array of package names under key_flag_my_app_sort.
 */
public final class MyAppSortStore {
    public static final String KEY_SORT = "key_flag_my_app_sort";

    private MyAppSortStore() {
    }

    /**
     * Puts the app's package at index (appends when index is past the end) and drops its other copies.
     * An empty stored order is left as it is: the first app is added by append.
     */
    public static void insert(Context context, MyAppItem item, int index, String caller) {
        if (context == null || item == null || item.getPkgName() == null || index < 0) {
            return;
        }
        FastAppPreferenceManager preferences = FastAppPreferenceManager.getInstance(context);
        JSONArray array = JSON.parseArray(preferences.getString(KEY_SORT, "[]"));
        if (array == null || array.isEmpty()) {
            return;
        }
        String packageName = item.getPkgName();
        if (index >= array.size()) {
            array.add(packageName);
            index = array.size() - 1;
        } else {
            array.add(index, packageName);
        }
        int position = 0;
        Iterator<Object> iterator = array.iterator();
        while (iterator.hasNext()) {
            if (packageName.equals(iterator.next()) && position != index) {
                iterator.remove();
            }
            position++;
        }
        FastLogUtils.d(caller, "insert my app sort: " + array);
        preferences.putString(KEY_SORT, array.toString());
    }

    /**
     * Adds the app's package at the end of the stored order.
     */
    public static void append(Context context, MyAppItem item, String caller) {
        if (context == null || item == null || item.getPkgName() == null) {
            return;
        }
        FastAppPreferenceManager preferences = FastAppPreferenceManager.getInstance(context);
        JSONArray array = JSON.parseArray(preferences.getString(KEY_SORT, "[]"));
        if (array == null) {
            array = new JSONArray();
        }
        array.add(item.getPkgName());
        FastLogUtils.d(caller, "append my app sort: " + array);
        preferences.putString(KEY_SORT, array.toString());
    }
}
