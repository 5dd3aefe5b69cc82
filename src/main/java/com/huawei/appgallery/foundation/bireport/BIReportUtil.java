/*
 * Static front over BIReporter for reporting events. It reports a single key/value, a key with an
 * ordered attribute map, and page resume and pause events keyed by page id. getKey builds a report
 * key from a string resource id through ResourceKeyFactory.
 */
package com.huawei.appgallery.foundation.bireport;

import android.content.Context;

import androidx.annotation.StringRes;

import com.huawei.fastapp.BIReporter;
import com.huawei.fastapp.ResourceKeyFactory;

import java.util.LinkedHashMap;

/**
 * <br>统计数据上报工具<br/>
 */
public class BIReportUtil {

    public static String getKey(Context context, @StringRes int id) {
        // The builder resolves the resource against the given context, so the key depends on the
        // context's resources.
        return new ResourceKeyFactory.Builder(context, id).build().toKey();
    }

    /**
     * 统计上报接口
     *
     * @param context 上下文
     * @param key 用于标识事件的id
     * @param value 上报的值
     */
    public static void onEvent(Context context, String key, String value) {
        BIReporter.reportEvent(context, key, value);
    }

    public static void onEvent(String key, LinkedHashMap<String, String> maps) {
        BIReporter.reportEvent(key, maps);
    }

    /**
     * Resume and pause take the same page id and plugin map, so they can be reported as a pair for
     * one page.
     */
    public static void onResume(String pageId, LinkedHashMap<String, String> plugins) {
        BIReporter.reportResume(pageId, plugins);
    }

    public static void onPause(String pageId, LinkedHashMap<String, String> plugins) {
        BIReporter.reportPause(pageId, plugins);
    }
}
