/*
 * Implements the BI cache API over BiReportCacheDao, turning each event's LinkedHashMap into JSON
 * text with Gson on write and back into a map on read. Writes run as a background task from
 * Tasks.callInBackground and log failures instead of throwing. Delete and read run on the caller's
 * thread, and each builds its own DAO from the given context. Rows come back from a read with
 * biValueMap filled and biValue emptied.
 */
package com.huawei.appgallery.bireport.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.appgallery.bireport.BiReportLog;
import com.huawei.appgallery.bireport.api.IBiReportCache;
import com.huawei.appgallery.bireport.bean.BiReportCacheBean;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.tasks.Tasks;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Bi Report cache实现
 *
 */
@ApiDefine(uri = IBiReportCache.class)
public class BiReportCacheImp implements IBiReportCache {
    private static final String TAG = "BiReportCacheImp";

    /**
     * 添加BI Cache数据
     *
     * @param context 上下文对象
     * @param eventId 事件ID
     * @param map  事件值
     */
    @Override
    public void addBiReportCache(final Context context, final String eventId, final LinkedHashMap<String, String> map) {
        // Input that fails these checks is dropped without logging: a null context, an empty event
        // ID or an empty map stores nothing.
        if (context == null || TextUtils.isEmpty(eventId) || map.isEmpty()) {
            return;
        }

        Tasks.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    BiReportCacheBean cacheBean = new BiReportCacheBean();
                    cacheBean.setEventId(eventId);
                    // The map is serialized when the task runs, not when addBiReportCache is
                    // called, so changes the caller makes to the map before then end up in the
                    // stored JSON.
                    cacheBean.setBiValue(new Gson().toJson(map));
                    BiReportCacheDao biReportCacheDao = new BiReportCacheDao(context);
                    biReportCacheDao.addBiReportCache(cacheBean);
                } catch (Exception e) {
                    BiReportLog.LOG.e(TAG, "addBiReportCache failed");
                }
                return null;
            }
        });
    }

    /**
     * 删除BI Cache 数据
     *
     * @param context 上下文对象
     */
    @Override
    public void deleteBiReportCache(Context context) {
        if (context == null) {
            return;
        }
        BiReportCacheDao biReportCacheDao = new BiReportCacheDao(context);
        biReportCacheDao.deleteBiReportCache();
    }

    /**
     * 从数据库获取BI Cache数据
     *
     * @param context 上下文接口
     * @return 返回数据库中BI Cache数据列表
     */
    @Override
    public List<BiReportCacheBean> getBiReportCache(Context context) {
        if (context == null) {
            return null;
        }
        BiReportCacheDao biReportCacheDao = new BiReportCacheDao(context);
        List<BiReportCacheBean> query = biReportCacheDao.getBiReportCache();
        // An empty table yields null rather than an empty list, so callers must handle null both
        // for a missing context and for no cached rows.
        if (query.isEmpty()) {
            return null;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<LinkedHashMap<String, String>>() {
        }.getType();
        // One try covers the whole loop: if a row's JSON fails to parse, that row and every later
        // row keep their raw biValue and a null map, earlier rows are already converted, and the
        // partly converted list is still returned.
        try {
            for (BiReportCacheBean biReportCacheBean : query) {
                biReportCacheBean.setBiValueMap(gson.fromJson(biReportCacheBean.getBiValue(), type));
                // Clearing the JSON text leaves biValueMap as the only carrier of the event value.
                biReportCacheBean.setBiValue("");
            }
        } catch (Exception e) {
            BiReportLog.LOG.e(TAG, "getBiReportCache failed, data translate error");
        }
        return query;
    }
}
