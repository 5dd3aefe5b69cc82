/*
 * Describes the database file BackgroundTask.db at version 1, holding a single table for
 * VideoProgressInfo records, which VideoProgressDAO reads and writes.
 */
package com.huawei.appgallery.videokit.impl.util.store.db;

import android.content.Context;

import com.huawei.appgallery.datastorage.database.AbsDatabase;
import com.huawei.appgallery.datastorage.database.DataSourceBean;

import java.util.ArrayList;
import java.util.List;

public class VideoProgressDataBase extends AbsDatabase {
    private static final String DATA_BASE_NAME = "BackgroundTask.db";

    private static final int DATA_BASE_VERSION = 1;

    public VideoProgressDataBase(Context context) {
        super(context);
    }

    @Override
    public List<Class<? extends DataSourceBean>> initTables() {
        // The one record class registered as a table.
        List<Class<? extends DataSourceBean>> list = new ArrayList<>(1);
        list.add(VideoProgressInfo.class);
        return list;
    }

    @Override
    public String getDataBaseName() {
        return DATA_BASE_NAME;
    }

    @Override
    public int getDbVersion() {
        return DATA_BASE_VERSION;
    }

    @Override
    public List<String> initUnuseTables() {
        // Returns null rather than an empty list, so no tables are listed as unused.
        return null;
    }
}
