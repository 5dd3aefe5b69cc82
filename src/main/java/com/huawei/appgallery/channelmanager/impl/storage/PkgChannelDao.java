/*
 * Keeps a package-name-to-channel-id mapping in its own pkgchannel.db, version 1, with PkgChannel
 * as its one table. Reads run on the caller's thread through the inherited mDbHandler.
 * savePkgChannelId hands a delete-then-insert to a background task and returns at once, so a read
 * made right after a save can still see the old id. The nested database class declares the schema
 * that the DAO constructors pass to AbsDataDAO.
 */
package com.huawei.appgallery.channelmanager.impl.storage;

import android.content.Context;

import com.huawei.appgallery.datastorage.database.AbsDataDAO;
import com.huawei.appgallery.datastorage.database.AbsDatabase;
import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.database.EnableDatabase;
import com.huawei.appgallery.datastorage.database.RecordBean;
import com.huawei.appgallery.datastorage.database.impl.DbLifeCallBack;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.ListUtils3;
import com.huawei.hmf.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PkgChannelDao extends AbsDataDAO {

    public static class PkgChannel extends RecordBean {
        @EnableDatabase
        private String pkgChannelId;
        @EnableDatabase
        private String pkgName;

        public PkgChannel() {
        }

        public String getPkgChannelId() {
            return this.pkgChannelId;
        }

        public String getPkgName() {
            return this.pkgName;
        }

        public void setPkgChannelId(String pkgChannelId) {
            this.pkgChannelId = pkgChannelId;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public PkgChannel(String pkgName, String pkgChannelId) {
            this.pkgName = pkgName;
            this.pkgChannelId = pkgChannelId;
        }
    }

    public PkgChannelDao() {
        // Both constructors use the application context; this one passes no DbLifeCallBack.
        super(ApplicationWrapper.getInstance().getContext(), PkgChannelDataBase.class, PkgChannel.class);
    }

    public void deletePkgChannelId(String pkgName) {
        this.mDbHandler.delete("pkgName = ?", new String[]{pkgName});
    }

    public String getPkgChannelId(String pkgName) {
        // Only the first matching row is read; with no match the method returns an empty string,
        // not null.
        List list = this.mDbHandler.query(PkgChannel.class, "pkgName = ?", new String[]{pkgName}, "", "", "");
        if (!ListUtils3.isNullOrEmpty(list)) {
            return ((PkgChannel) list.get(0)).getPkgChannelId();
        }
        return "";
    }

    public void savePkgChannelId(final String pkgName, final String pkgChannelId) {
        Tasks.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                // Deleting first leaves a single row for pkgName after each save, which matters
                // because getPkgChannelId reads only the first row.
                PkgChannelDao.this.deletePkgChannelId(pkgName);
                PkgChannelDao.this.mDbHandler.insert(new PkgChannel(pkgName, pkgChannelId));
                return null;
            }
        });
    }

    public static class PkgChannelDataBase extends AbsDatabase {
        public PkgChannelDataBase(Context context) {
            super(context);
        }

        @Override
        public String getDataBaseName() {
            return "pkgchannel.db";
        }

        @Override
        public int getDbVersion() {
            return 1;
        }

        @Override
        public List<String> initUnuseTables() {
            return null;
        }

        @Override
        public List<Class<? extends DataSourceBean>> initTables() {
            ArrayList arrayList = new ArrayList();
            arrayList.add(PkgChannel.class);
            return arrayList;
        }
    }

    /**
     * Same as the no-argument constructor, plus a DbLifeCallBack handed to AbsDataDAO.
     */
    public PkgChannelDao(DbLifeCallBack dbLifeCallBack) {
        super(ApplicationWrapper.getInstance().getContext(), PkgChannelDataBase.class, PkgChannel.class, dbLifeCallBack);
    }
}
