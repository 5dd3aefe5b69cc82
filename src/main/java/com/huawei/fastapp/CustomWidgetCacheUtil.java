/*
 * Stores and reloads a short list of card beans for the custom widgets, kept under one key in
 * CustomWidgetPreferences. Saving writes at most four non-null beans as a JSON array whose
 * elements are each a bean's own JSON string. It then sets a separate "exists" flag and refreshes
 * all custom widgets. Reading parses the same two-level shape and also caps the result at four
 * beans. Clearing the list never resets the exists flag, so "saved at least once" and "has items"
 * are tracked apart.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomWidgetCacheUtil {

    public static final String logTag = "CustomWidgetCacheUtil";

    public static void clearUserCache(@NonNull Context context) {
        CustomWidgetPreferences.getInstance(context).putStringByProvider("key_custom_widget_user_cache_list", "");
    }

    /**
     * An empty list clears the stored value instead of writing "[]", and the widgets are refreshed
     * on both paths.
     */
    public static void saveUserCacheList(@NonNull Context context, @NonNull List<BaseCardBean> itemList) {
        markUserCacheExist(context);
        if (itemList.isEmpty()) {
            clearUserCache(context);
            WidgetUtil.updateAllCustomWidgets(context);
            return;
        }
        String userCache  = null;
        JSONArray beanArray = new JSONArray();

        try {
            // Only the first four entries are looked at, and null entries are skipped, so fewer
            // than four may be stored. A bean that fails to serialize is logged and left out, so
            // if every bean fails, "[]" is stored.
            for (int i = 0; i < itemList.size() && i < 4; i++) {
                BaseCardBean item = itemList.get(i);
                if (item == null) {
                    continue;
                }
                try {
                    beanArray.add(JSON.toJSONString(item));
                } catch (Exception e) {
                    FastLogUtils.eF(logTag, "JSON.toJSONString Exception");
                }
            }

            userCache  = beanArray.toString();
        } catch (JSONException e) {
            FastLogUtils.eF(logTag, "update: JSONException");
        }
        // If building the array threw, userCache stays null and the previously stored list is
        // kept.
        if (!TextUtils.isEmpty(userCache)) {
            CustomWidgetPreferences.getInstance(context).putStringByProvider("key_custom_widget_user_cache_list", userCache);
        }
        WidgetUtil.updateAllCustomWidgets(context);
    }

    @Nullable
    public static List<BaseCardBean> getUserCacheList(@NonNull Context context) {
        String cacheStr = CustomWidgetPreferences.getInstance(context).getStringByProvider("key_custom_widget_user_cache_list", "");
        if (TextUtils.isEmpty(cacheStr)) {
            FastLogUtils.wF(logTag, "get: userCache is empty");
            return null;
        }

        List<BaseCardBean> resultList = new ArrayList<>();
        try {
            JSONArray beanArray = JSON.parseArray(cacheStr);


            if (beanArray == null || beanArray.size()==0) {
                FastLogUtils.wF(logTag, "get: beanArray is null or empty");
                return null;
            }

            for (int i = 0; i < beanArray.size() && i < 4; i++) {
                // Each element is itself a bean's JSON text, which matches the encoding used when
                // saving.
                String json = beanArray.getString(i);
                if (TextUtils.isEmpty(json)) {
                    continue;
                }
                BaseCardBean item = null;
                try {
                    item = JSON.parseObject(json, BaseCardBean.class);
                } catch (Exception e) {
                    FastLogUtils.eF(logTag, "JSON.parseObject Exception");
                }
                if (item != null) {
                    resultList.add(item);
                }
            }
        } catch (JSONException e) {
            FastLogUtils.eF(logTag, "get: JSONException");
        }

        FastLogUtils.iF(logTag, "get: resultList.size=" + resultList.size());
        return resultList.size()==0?null: resultList;
    }

    /**
     * Once set, this flag stays true even after clearUserCache.
     */
    public static void markUserCacheExist(@NonNull Context context) {
        CustomWidgetPreferences.getInstance(context).putBooleanByProvider("key_custom_widget_user_cache_list_exist", true);
    }

    public static boolean isUserCacheExist(@NonNull Context context) {
        return CustomWidgetPreferences.getInstance(context).getBooleanByProvider("key_custom_widget_user_cache_list_exist", false);
    }
}
