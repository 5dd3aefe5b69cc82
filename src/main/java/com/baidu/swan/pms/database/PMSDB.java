package com.baidu.swan.pms.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.baidu.swan.pms.model.PMSAppInfo;
import com.baidu.swan.pms.model.PMSExtension;
import com.baidu.swan.pms.model.PMSFramework;
import com.baidu.swan.pms.model.PMSPackage;
import com.baidu.swan.pms.model.PMSPkgMain;
import com.baidu.swan.pms.model.PMSPkgSub;
import com.baidu.swan.pms.model.PMSPlugin;
import com.baidu.swan.pms.model.PMSSoLib;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * sqlite的操作封装类
 */
public abstract class PMSDB {

    /**
     * volatile is required for the double-checked locking below, so another thread never sees a
     * reference to a partly constructed instance.
     */
    private static volatile PMSDB sInstance;

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static PMSDB getInstance() {
        // The unsynchronized check skips locking once the instance exists; every later call
        // returns the same object without contention.
        if (sInstance == null) {
            synchronized (PMSDB.class) {
                // Checked again under the lock because two threads can both pass the first check;
                // without this each could create its own instance.
                if (sInstance == null) {
                    // Created lazily on the first call, and PMSDBImpl is the only implementation
                    // this accessor ever returns. Callers get the abstract type, so swapping the
                    // implementation means changing only this line.
                    sInstance = new PMSDBImpl();
                }
            }
        }
        // Never null here: either an earlier call set it or this call just did.
        return sInstance;
    }

    /**
     * 更新小程序信息
     *
     * @param appInfo 小程序信息
     * @return 更新是否成功
     */
    public abstract boolean updateSwanApp(PMSAppInfo appInfo);

    /**
     * 更新或者插入应用信息，同时更新应用主包+子包信息
     *
     * @param appMainPkg  主包需要更新的包信息
     * @param pkgInfoList 包列表
     * @param appFramework 基础库
     * @param appExtension 框架API扩展列表
     * @param appInfo     应用信息
     * @return 更新是否成功
     */
    public abstract boolean bulkInsert(PMSPkgMain appMainPkg, List<PMSPkgSub> pkgInfoList, PMSFramework appFramework,
                                       PMSExtension appExtension, PMSAppInfo appInfo);

    /**
     * 更新或者插入应用信息
     *
     * @param appMainPkg 主包需要更新的包信息
     * @param appInfo    应用信息
     * @return 更新是否成功
     */
    public abstract boolean bulkInsert(PMSPkgMain appMainPkg, PMSAppInfo appInfo);

    /**
     * 删除整个小程序（主包，子包，应用信息）
     *
     * @param appId 小程序 ID
     * @return 删除是否成功
     */
    public abstract boolean deleteSwanApp(String appId);

    /**
     * 查询小程序信息
     *
     * @param appId 小程序 ID
     * @return 小程序信息
     */
    public abstract PMSAppInfo querySwanApp(final String appId);

    /**
     * 查询所有小程序信息列表
     *
     * @return 小程序信息列表
     */
    public abstract Map<String, PMSAppInfo> querySwanApp();

    /**
     * 插入包信息到db中
     *
     * @param pms pms数据实体
     * @return boolean
     */
    public abstract <T extends PMSPackage> boolean insertPkg(T pms);

    /**
     * 删除包信息
     *
     * @param pms pms数据实体
     * @return boolean
     */
    public abstract <T extends PMSPackage> boolean deletePkg(T pms);

    /**
     * 删除包
     *
     * @param classType T 实体类
     * @param md5       md5码
     * @return 是否删除成功
     */
    public abstract <T extends PMSPackage> boolean deletePkg(Class<T> classType, String md5);

    /**
     * 更新包信息
     *
     * @param pms pms数据实体
     * @return boolean
     */
    public abstract <T extends PMSPackage> boolean updatePkg(T pms);

    /**
     * 获取主包信息
     *
     * @return 主包 Map
     */
    public abstract Map<String, PMSPkgMain> queryPkgMain();

    /**
     * 根据 md5 查询数据库数据
     *
     * @param classType T 实体类
     * @param md5       md5码
     * @return 包实体
     */
    public abstract <T extends PMSPackage> T queryPkg(Class<T> classType, String md5);

    /**
     * 批量查询动态库信息
     *
     * @return List<PMSPlugin>
     */
    public abstract List<PMSPlugin> queryBatchDynamicLib(int count);

    /**
     * 通过多个 key 批量查询动态库信息
     *
     * @param appKeys 动态库 key 列表
     * @return 对应的动态信息
     */
    public abstract List<PMSPlugin> queryPlugin(final String qOrName, final String[] appKeys);

    /**
     * 查询插件（插件，动态库类型）
     *
     * @param appName        插件名称
     * @param minVersionCode 最小版本号
     * @param maxVersionCode 最大版本号
     * @return 插件列表
     */
    public abstract List<PMSPlugin> queryPlugins(final String appName, final long minVersionCode, final long maxVersionCode);

    /**
     * 查询插件（插件，动态库类型）
     *
     * @param appKey         插件名称
     * @param minVersionCode 最小版本号
     * @param maxVersionCode 最大版本号
     * @return PMSPlugin
     */
    public abstract PMSPlugin queryPlugin(String appKey, long minVersionCode, final long maxVersionCode);

    /**
     * 更新插件（插件，动态库类型）
     *
     * @param pkg pms数据实体
     * @return boolean
     */
    public abstract boolean updatePlugin(PMSPlugin pkg);

    /**
     * 更新等待状态码
     *
     * @param appKey   小程序标识
     * @param pendingErrCode 等待状态码
     * @return boolean
     */
    public abstract boolean updateSwanAppPendingErrCode(final String appKey, final int pendingErrCode);

    /**
     * 删除插件（插件，动态库类型）
     *
     * @param pkg pms数据实体
     * @return boolean
     */
    public abstract boolean deletePlugin(PMSPlugin pkg);

    /**
     * 删除插件列表（插件，动态库类型）
     *
     * @param pkgList pms数据实体 包列表
     * @return boolean
     */
    public abstract boolean deletePlugins(final List<PMSPlugin> pkgList);

    /**
     * 查询所有so库的信息
     *
     * @return Collection<PMSSoLib>
     */
    @NonNull
    public abstract Collection<PMSSoLib> querySoLibs();

    /**
     * 根据库名获取库信息
     *
     * @param libZipName zip包的名称
     * @return PMSSoLib
     */
    @Nullable
    public abstract PMSSoLib querySoLib(final String libZipName);

    /**
     * 根据sql查询插件列表
     *
     * @param sql sql语句
     * @return List<PMSPlugin>
     */
    public abstract List<PMSPlugin> rawQueryPlugins(String sql);

    /**
     * 根据pkgType获取其子包信息
     *
     * @param appId   小程序 id
     * @param pkgType 包类型
     * @return List<PMSPkgSub>
     */
    @NonNull
    @WorkerThread
    public abstract List<PMSPkgSub> getSubPackageByAppId(@NonNull final String appId, final int pkgType);



    /**
     * 通过appId获取当前数据库中最新的子包版本号
     *
     * @param appId 小程序id
     * @return versionCode
     */
    @WorkerThread
    public abstract int getNewestSubPkgVersion(@NonNull final String appId);

    /**
     * 判断子包是否存在
     *
     * @param appId       小程序appId
     * @param swanId      小程序id
     * @param versionCode 版本号
     * @return 子包是否存在
     */
    public abstract boolean isSubPackageExist(final String appId, final String swanId, final String versionCode);

    /**
     * 更新或者插入小程序信息
     *
     * @param appInfo PMSAppInfo
     * @return True 数据库更新成功 反之 数据库更新失败
     */
    public abstract boolean insertOrUpdateSwanApp(final PMSAppInfo appInfo);

    /**
     * 根据appId删除对应小程序文件
     *
     * @param appId 小程序id
     */
    public abstract void clearSubPackage(final String appId);

    /**
     * 根据appId删除多余于versionCode的版本文件
     *
     * @param appId       小程序id
     * @param versionCode 版本号
     */
    public abstract void clearSubPackage(final String appId, final String versionCode);
}
