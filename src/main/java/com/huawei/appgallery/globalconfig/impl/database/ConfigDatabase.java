/*
 * Names the database file, its schema version and its tables for the config cache, and ConfigBean
 * is the only table.
 */
package com.huawei.appgallery.globalconfig.impl.database;

import android.content.Context;

import com.huawei.appgallery.datastorage.database.AbsDatabase;
import com.huawei.appgallery.datastorage.database.DataSourceBean;

import java.util.ArrayList;
import java.util.List;

public class ConfigDatabase extends AbsDatabase {

    public ConfigDatabase(Context context) {
        super(context);
    }

    @Override
    public String getDataBaseName() {
        return "globalconfig.db";
    }

    @Override
    public int getDbVersion() {
        // Schema version reported to the base class for the table set in initTables.
        return 2;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Class<? extends DataSourceBean>> initTables() {
        List<Class<? extends DataSourceBean>> beans = new ArrayList<Class<? extends DataSourceBean>>();
        beans.add(ConfigBean.class);
        return beans;
    }

    @Override
    public List<String> initUnuseTables() {
        // Returns null rather than an empty list, naming no unused tables.
        return null;
    }

}
