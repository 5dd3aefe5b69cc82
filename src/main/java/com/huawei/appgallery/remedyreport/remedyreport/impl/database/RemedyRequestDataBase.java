/*
 * Describes the database behind RemedyRequestDAO, which passes this class to its base constructor
 * along with RemedyRequestRecord: the file name "supplydata.db", schema version 1 and a table list
 * holding only that record class.
 */
package com.huawei.appgallery.remedyreport.remedyreport.impl.database;

import android.content.Context;

import com.huawei.appgallery.datastorage.database.AbsDatabase;
import com.huawei.appgallery.datastorage.database.DataSourceBean;

import java.util.ArrayList;
import java.util.List;

public class RemedyRequestDataBase extends AbsDatabase {

    private static final String REMEDY_REQUEST_DATA_BASE_NAME = "supplydata.db";
    private static final int    REMEDY_REQUEST_DATA_BASE_VERSION = 1;

    public RemedyRequestDataBase(Context context) {
        super(context);
    }

    @Override
    public String getDataBaseName() {
        return REMEDY_REQUEST_DATA_BASE_NAME;
    }

    @Override
    public int getDbVersion() {
        return REMEDY_REQUEST_DATA_BASE_VERSION;
    }

    @Override
    public List<Class<? extends DataSourceBean>> initTables() {
        List<Class<? extends DataSourceBean>> tables = new ArrayList<>(1);
        tables.add(RemedyRequestRecord.class);
        return tables;
    }

    @Override
    public List<String> initUnuseTables() {
        // Returns null instead of a list, so no unused table is named.
        return null;
    }
}
