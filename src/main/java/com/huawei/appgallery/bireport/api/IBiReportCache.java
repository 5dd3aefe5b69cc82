/*
 * Contract for adding, reading and deleting cached BI report entries for a Context; each added
 * entry has a type string and a field map.
 */
package com.huawei.appgallery.bireport.api;

import android.content.Context;

import com.huawei.appgallery.bireport.bean.BiReportCacheBean;

import java.util.LinkedHashMap;
import java.util.List;

public interface IBiReportCache {
    void addBiReportCache(Context context, String type, LinkedHashMap<String, String> mapJson);

    void deleteBiReportCache(Context context);

    List<BiReportCacheBean> getBiReportCache(Context context);
}
