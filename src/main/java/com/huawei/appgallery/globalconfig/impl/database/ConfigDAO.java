/*
 * Reads and removes ConfigBean rows in ConfigDatabase. The ByService helpers build a selection on
 * serviceType and serviceCountry and pass it to the generic query or delete, which forward to the
 * inherited mDbHandler.
 */
package com.huawei.appgallery.globalconfig.impl.database;

import android.content.Context;

import com.huawei.appgallery.datastorage.database.AbsDataDAO;

import java.util.List;

public class ConfigDAO extends AbsDataDAO {

    public ConfigDAO(Context context) {
        // Binding to ConfigDatabase and ConfigBean fixes the database and table that every method
        // here works on.
        super(context, ConfigDatabase.class, ConfigBean.class);
    }

    /**
     * 删除全局配置缓存记录。
     */
    public void delete(String selection, String[] selectionArgs) {
        mDbHandler.delete(selection, selectionArgs);
    }

    /**
     * 删除某种场景的全局配置缓存记录。
     */
    public void deleteByService(int serviceType, String serviceCountry) {
        String selection = "serviceType = ? AND serviceCountry = ?";
        // Selection args are strings, so serviceType goes through String.valueOf; e.g. 3 and "CN"
        // match rows with serviceType 3 and serviceCountry "CN".
        String[] selectionArgs = new String[]{String.valueOf(serviceType), serviceCountry};
        delete(selection, selectionArgs);
    }

    /**
     * 插入全局配置缓存记录。
     */
    public void insert(List<ConfigBean> configBeans) {
        mDbHandler.insert(configBeans);
    }

    /**
     * 查询全局配置缓存记录。
     */
    public List<ConfigBean> query(String selection, String[] selectionArgs) {
        return mDbHandler.query(ConfigBean.class, selection, selectionArgs, null, null, null);
    }

    /**
     * 查询某种场景的全局配置缓存记录。
     */
    public List<ConfigBean> queryByService(int serviceType, String serviceCountry) {
        String selection = "serviceType = ? AND serviceCountry = ?";
        String[] selectionArgs = new String[]{String.valueOf(serviceType), serviceCountry};
        return query(selection, selectionArgs);
    }

    /**
     * 查询全部全局配置缓存记录。
     */
    public List<ConfigBean> query() {
        // Passing no selection returns every stored row.
        return mDbHandler.query(ConfigBean.class, null);
    }
}
