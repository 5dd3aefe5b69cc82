/*
 * Describes one row of the BI cache table, persisted by BiReportCacheDao through the datastorage
 * RecordBean mechanism. Only the fields marked EnableDatabase, the event ID and the JSON text in
 * biValue, are written as columns. biValueMap is kept only in memory, and
 * BiReportCacheImp.getBiReportCache fills it from biValue when rows are read back.
 */
package com.huawei.appgallery.bireport.bean;

import com.huawei.appgallery.datastorage.database.EnableDatabase;
import com.huawei.appgallery.datastorage.database.RecordBean;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * 存储 BI Caches的数据库显示
 *
 */
public class BiReportCacheBean extends RecordBean implements Serializable {
    private static final long serialVersionUID = -2571150552924877758L;

    //事件Id
    @EnableDatabase
    private String eventId;

    //BI事件value
    @EnableDatabase
    private String biValue;
    //BI事件value
    private LinkedHashMap<String, String> biValueMap;

    @Override
    public String getDefaultTableName() {
        // Names the table that the DAO's insert, delete and query calls work on; changing it
        // points the DAO at a different table inside bicache.db.
        return "maintenancecache";
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getBiValue() {
        return biValue;
    }

    public void setBiValue(String biValue) {
        this.biValue = biValue;
    }

    public void setBiValueMap(LinkedHashMap<String, String> biValueMap) {
        this.biValueMap = biValueMap;
    }

    public LinkedHashMap<String, String> getBiValueMap() {
        return biValueMap;
    }
}
