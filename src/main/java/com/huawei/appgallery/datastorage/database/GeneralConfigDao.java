package com.huawei.appgallery.datastorage.database;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.datastorage.database.impl.DbLifeCallBack;
import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 一般性配置表数据
 */
public class GeneralConfigDao extends AbsDataDAO {
    /**
     * Must match the default set in GeneralConfig's constructors. Keys saved without a module land
     * here.
     */
    public static final String DEFAULT_MODULE_NAME = "default";
    /**
     * 构造函数
     * @param context 上下文对象
     */
    public GeneralConfigDao(Context context) {
        super(context, GeneralConfigDataBase.class, GeneralConfig.class);
    }
    
    /**
     * 构造函数
     * @param context 上下文对象
     * @param callBack dao生命周期回调
     */
    public GeneralConfigDao(Context context, DbLifeCallBack callBack) {
        super(context, GeneralConfigDataBase.class, GeneralConfig.class, callBack);
    }
    
    /**
     * 数据库配置信息类
     */
    public static class GeneralConfigDataBase extends AbsDatabase {
        /**
         * 构造函数
         * @param context 上下文对象
         */
        public GeneralConfigDataBase(Context context) {
            super(context);
        }
        
        @Override
        public String getDataBaseName() {
            // The table inside this file is named by GeneralConfig.getDefaultTableName, not by
            // this name.
            return "generalconfig.db";
        }
        
        @Override
        public int getDbVersion() {
            return 1;
        }
        
        @Override
        public List<Class<? extends DataSourceBean>> initTables() {
            List<Class<? extends DataSourceBean>> tables = new ArrayList<Class<? extends DataSourceBean>>();
            tables.add(GeneralConfig.class);
            return tables;
        }
        
        @Override
        public List<String> initUnuseTables() {
            return null;
        }
    }
    
    /**
     * 保存布尔值
     * @param key
     * @param value
     */
    public void saveBoolean(String key, boolean value) {
        saveString(key, String.valueOf(value), DEFAULT_MODULE_NAME);
    }
    
    /**
     * 保存布尔值
     * @param key
     * @param value
     * @param moduleName
     */
    public void saveBoolean(String key, boolean value, String moduleName) {
        saveString(key, String.valueOf(value), moduleName);
    }
    
    /**
     * 保存int值
     * @param key
     * @param value
     */
    public void saveInt(String key, int value) {
        saveString(key, String.valueOf(value), DEFAULT_MODULE_NAME);
    }

    /**
     * 保存int值
     * @param key
     * @param value
     * @param moduleName
     */
    public void saveInt(String key, int value, String moduleName) {
        saveString(key, String.valueOf(value), moduleName);
    }
    
    /**
     * 保存long值
     * @param key
     * @param value
     */
    public void saveLong(String key, long value) {
        saveString(key, String.valueOf(value), DEFAULT_MODULE_NAME);
    }

    /**
     * 保存long值
     * @param key
     * @param value
     * @param moduleName
     */
    public void saveLong(String key, long value, String moduleName) {
        saveString(key, String.valueOf(value), moduleName);
    }
    
    /**
     * 保存String值
     * @param key 键
     * @param value 值
     */
    public void saveString(String key, String value) {
        saveString(key, value, DEFAULT_MODULE_NAME);
    }

    /**
     * 保存String值
     * @param key
     * @param value
     * @param moduleName
     */
    public synchronized void saveString(String key, String value, String moduleName) {
        // An empty key or module skips the save and only logs it. A null value is not rejected and
        // is stored as given.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(moduleName)) {
            DataStorageLog.LOG.i("GeneralConfigDao", "key or moduleName isEmpty");
            return;
        }
        // Deleting first keeps one row per key and module through this method. It is synchronized
        // with delete, so two saves on this instance cannot interleave and leave two rows.
        delete(key, moduleName);
        mDbHandler.insert(new GeneralConfig(key, value, moduleName));
    }

    /**
     * 获取int值
     * @param key
     * @return 值
     */
    public int getInt(String key) {
        return getInt(key, DEFAULT_MODULE_NAME);
    }

    /**
     * 获取int值
     * @param key 指定的key值
     * @param moduleName 模块名
     * @return 返回Int值
     */
    public int getInt(String key, String moduleName) {
        String genralValue = getString(key, moduleName);
        if (TextUtils.isEmpty(genralValue)) {
            // -1 covers missing, empty and unparsable values alike, so a stored -1 cannot be told
            // apart from an absent key. For example, "abc" and "3000000000" (beyond int range)
            // both give -1.
            return -1;
        }
        try {
            int val = Integer.parseInt(genralValue);
            return val;
        } catch (Exception e) {
            // 解析失败时返回默认值
        }
        return -1;
    }
    
    /**
     * 获取布尔值
     * @param key 键
     * @return 获取Bool，若获取不到返回false
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, DEFAULT_MODULE_NAME);
    }

    /**
     * 获取布尔值
     * @param key 键
     * @param moduleName 模块名字
     * @return 获取Bool，若获取不到返回false
     */
    public boolean getBoolean(String key, String moduleName) {
        String genralValue = getString(key, moduleName);
        if (TextUtils.isEmpty(genralValue)) {
            // Only "true", in any letter case, gives true. Anything else, including "1", gives
            // false.
            return false;
        }
        return Boolean.parseBoolean(genralValue);
    }

    /**
     * 获取String值
     * @param key
     * @return 获取String值
     */
    public String getString(String key) {
        return getString(key, DEFAULT_MODULE_NAME);
    }

    /**
     * 获取String值
     * @param key 键
     * @param moduleName 模块名字
     * @return 获取String值
     */
    public String getString(String key,String moduleName) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(moduleName)) {
            // Invalid input and missing rows both return an empty string. A row saved with a null
            // value returns null below.
            return "";
        }
        List<GeneralConfig> generalConfigs = mDbHandler.query(
                GeneralConfig.class,
                "generalKey=? and moduleName=? ",
                new String[]{
                key, moduleName
        }, "", "", "");
        if (!isEmpty(generalConfigs)) {
            // If more than one row matches, the first one in the query result is used.
            return generalConfigs.get(0).getGeneralValue();
        }
        return "";
    }
    
    /**
     * 获取long值
     * @param key
     * @return 获取的值
     */
    public long getLong(String key) {
       return getLong(key, DEFAULT_MODULE_NAME);
    }

    /**
     * 获取long值
     * @param key
     * @param moduleName
     * @return long 值
     */
    public long getLong(String key,String moduleName) {
        String genralValue = getString(key, moduleName);
        if (TextUtils.isEmpty(genralValue)) {
            return -1;
        }
        try {
            // Unlike getInt, "3000000000" parses here. Non-numeric text still gives -1.
            return Long.parseLong(genralValue);
        } catch (Exception e) {
            // 解析失败时返回默认值
        }
        return -1;
    }
    
    /**
     * 删除key对应指定值
     * @param key
     * @param moduleName
     * @return 删除的条数
     */
    public synchronized int delete(String key, String moduleName) {
        // Both key and module must match, so the same key under another module is left untouched.
        return mDbHandler.delete("generalKey=? and moduleName=? ", new String[]{
                key, moduleName
        });
    }

    private boolean isEmpty(List<GeneralConfig> generalConfigs) {
        if (null == generalConfigs || generalConfigs.size() < 1) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
    * 删除一条记录
    * @param gKey 键
    * @return 删除的条数
    */
    public int delete(String gKey) {
        // Deletes only from the default module.
        return delete(gKey, DEFAULT_MODULE_NAME);
    }
}
