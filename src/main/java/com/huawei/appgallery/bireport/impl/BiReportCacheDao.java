/*
 * Stores and reads BI cache rows in a single-table database named bicache.db, through the
 * mDbHandler that AbsDataDAO builds from the nested database class and the bean class passed to
 * its constructor. addBiReportCache limits growth by wiping the whole table once it holds more
 * than MAX_CACHE_SIZE rows, so the cache is cleared rather than trimmed.
 */
package com.huawei.appgallery.bireport.impl;

import android.content.Context;

import com.huawei.appgallery.bireport.bean.BiReportCacheBean;
import com.huawei.appgallery.datastorage.database.AbsDataDAO;
import com.huawei.appgallery.datastorage.database.AbsDatabase;
import com.huawei.appgallery.datastorage.database.DataSourceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储BiReportCacheLists 数据库
 *
 */
public class BiReportCacheDao extends AbsDataDAO {
    private static final int MAX_CACHE_SIZE = 100;

    public BiReportCacheDao(Context context) {
        super(context, BiReportCacheDataBase.class, BiReportCacheBean.class);
    }

    /**
     * add the BI caches data
     * @param biReportCacheBean
     */
    public void addBiReportCache(BiReportCacheBean biReportCacheBean) {
        // The full table is queried on every add just to count rows; with 101 stored rows the
        // check passes, all rows are deleted and the new row becomes the only one.
        if (getBiReportCache().size() > MAX_CACHE_SIZE) {
            deleteBiReportCache();
        }
        mDbHandler.insert(biReportCacheBean);
    }

    /**
     * delete all BI caches data
     */
    public void deleteBiReportCache() {
        mDbHandler.delete(null, null);
    }

    /**
     * get all BI caches data from db
     */
    public List<BiReportCacheBean> getBiReportCache() {
        return mDbHandler.query(BiReportCacheBean.class, "");
    }

    /**
     * Bi cache data base
     *
     */
    public static class BiReportCacheDataBase extends AbsDatabase {

        public BiReportCacheDataBase(Context context) {
            super(context);
        }

        @Override
        public List<Class<? extends DataSourceBean>> initTables() {
            ArrayList<Class<? extends DataSourceBean>> arrayList = new ArrayList<>();
            arrayList.add(BiReportCacheBean.class);
            return arrayList;
        }

        @Override
        public int getDbVersion() {
            return 1;
        }

        @Override
        public String getDataBaseName() {
            return "bicache.db";
        }

        @Override
        public List<String> initUnuseTables() {
            return null;
        }
    }
}
