package com.huawei.appgallery.datastorage.database;

import android.content.Context;

import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;
import com.huawei.appgallery.datastorage.database.impl.process.TypeProcessManager;

import java.util.List;

/**
 * 数据库信息配置基类
 */
public abstract class AbsDatabase {

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 构造函数
     * @param context 上下文
     */
    public AbsDatabase(Context context) {
        // Subclasses must keep a constructor with this single Context parameter, because
        // AbsDataDAO creates them by reflection with exactly that signature.
        mContext = context;
    }

    /**
     * 获取上下文
     * @return 上下文
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 获取数据库名字
     * @return 数据库名字
     */
    public abstract String getDataBaseName();

    /**
     * 获取数据库版本号
     * @return 数据库版本号
     */
    public abstract int getDbVersion();

    /**
     * 初始化数据表
     * @return 要初始化的数据表
     */
    public abstract List<Class<? extends DataSourceBean>> initTables();

    /**
     * 没有在表初始化中申明的表名或者刚刚被删除且不再使用的旧表的名字的集合。
     * 一般在删除表后会在此方法中返回数据表的原名字
     * @return 原数据库中应该删除的表
     */
    public abstract List<String> initUnuseTables();
    
    /**
     * 插入扩展类型的处理类
     * @param typeName 扩展类型描关联的类型
     * @param process 扩展类型处理类
     */
    public static void insertExtendTypeProcess(Class typeName, ITypeProcess process) {
        // Registers into a static table of TypeProcessManager, so it applies process-wide, not
        // only to this database.
        TypeProcessManager.EXTEND_TYPE_PROCESS.put(typeName, process);
    }
    
}
